/*
 * Handles the positive button of the remove dialog. It deletes the story's row from the "story"
 * table, drops the story from the adapter and refreshes the list, then updates the empty hint,
 * shows a toast and closes the dialog.
 */
package com.norbetra.magfree.play;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

class RemoveConfirmListener implements DialogInterface.OnClickListener {
	final StoryActionHandler owner;
	final StoryData story;
	
	RemoveConfirmListener(StoryActionHandler owner, StoryData story) {
		this.owner = owner;
		this.story = story;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String id = String.valueOf(story.storyId);
		// If the row is already gone, the list is left unchanged, but the hint, toast and dismiss
		// still run.
		if (owner.activity.dbHelper.hasStory(id)) {
			owner.activity.dbHelper.delete("story", id);
			owner.activity.adapter.removeStory(story);
			owner.activity.adapter.notifyDataSetChanged();
		}

		TextView tvEmpty = (TextView)owner.activity.findViewById(R.id.empty);
		// After the last item is removed, the empty hint becomes visible.
		tvEmpty.setVisibility(owner.activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		Toast.makeText(owner.activity.context, "已移除", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}			
}
