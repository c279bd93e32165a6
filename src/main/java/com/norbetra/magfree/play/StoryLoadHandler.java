/*
 * Receives story load results on the thread it was created on and appends them to StoryActivity's
 * list. A message is accepted only when arg1 equals the class hashCode of StoryLoader or
 * StoryListLoader. Each accepted message, even one without data, hides the progress bar and clears
 * loading, which lets the scroll listener request the next page.
 */
package com.norbetra.magfree.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

class StoryLoadHandler extends Handler {
	final StoryActivity activity;
	
	StoryLoadHandler(StoryActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 == StoryLoader.class.hashCode() || msg.arg1 == StoryListLoader.class.hashCode()) {
			Bundle extras = msg.getData();
			if (extras != null && extras.containsKey("story")) {
				// update adapter
				activity.pageIndex = extras.getInt("index");
				activity.hasMore = extras.getBoolean("hasMore");
				ArrayList<StoryData> stories = extras.getParcelableArrayList("story");
				// An empty page adds nothing, but the empty hint is still updated below.
				if (stories.size() > 0) {
					activity.stories.addAll(stories);
					activity.adapter.notifyDataSetChanged();
				}

				// no data hint
				TextView tvEmpty = (TextView)activity.findViewById(R.id.empty);
				tvEmpty.setText(R.string.channel_empty);
				tvEmpty.setVisibility(activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}

			activity.progressBar.setVisibility(View.GONE);
			activity.loading = false;
		}
	}
}
