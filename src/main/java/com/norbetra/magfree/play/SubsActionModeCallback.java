/*
 * Runs the contextual action bar used to select magazines on SubsActivity. The title shows the
 * activity's selectedCount, and when the mode ends every item is deselected and the count and
 * actionMode reference are reset. The subscribe action syncs the magazine table with the
 * selection, notifies observers of MenuData.CONTENT_URI, then opens StoryActivity for the current
 * channel and finishes this screen.
 */
package com.norbetra.magfree.play;

import android.content.ContentValues;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class SubsActionModeCallback implements ActionMode.Callback {
	final SubsActivity activity;

	SubsActionModeCallback(SubsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.subs, menu);
		return (true);
	}

	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		mode.setTitle(String.format("已選擇 %d 本", activity.selectedCount));
		// Returning false reports the menu as unchanged; the title is updated either way.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			MagazineData item = (MagazineData) activity.adapter.getItem(i);
			item.selected = false;
		}
		activity.adapter.notifyDataSetChanged();
		activity.selectedCount = 0;
		activity.actionMode = null;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_subs:
			for (int i = 0; i < activity.adapter.getCount(); i++) {
				MagazineData magazine = (MagazineData) activity.adapter.getItem(i);
				// Each item is compared with the database: a stored but unselected item is
				// deleted, a selected but unstored item is inserted, and all others are left as
				// they are.
				if (activity.dbHelper.hasMagazine(magazine.id)) {
					if (magazine.selected == false) {
						// unsubscribed: remove the stored magazine row
						activity.dbHelper.delete("magazine", String.valueOf(magazine.id));
					}
				} else {
					if (magazine.selected == true) {
						ContentValues values = new ContentValues();
						values.put("mag_id", magazine.id);
						values.put("issue_id", magazine.issueId);
						values.put("mag_name", magazine.name);
						values.put("icon", magazine.icon);
						activity.dbHelper.insert("magazine", values);
					}
				}
			}

			activity.getContentResolver().notifyChange(MenuData.CONTENT_URI, null);

			Intent intent = new Intent(activity, StoryActivity.class);
			intent.putExtra("channel", activity.channel);
			// With CLEAR_TOP, an existing StoryActivity in the task is reused and the activities
			// above it are closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			activity.finish();
			break;
		}
		return false;
	}
}
