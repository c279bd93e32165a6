/*
 * Handles taps on a card's info area. Stories with imageType "A" trigger onStoryDownload and
 * others onStoryOpen; nothing happens when the adapter has no listener.
 */
package com.norbetra.magfree.play;

import android.view.View;

class StoryClickListener implements View.OnClickListener {
	final StoryAdapter adapter;
	final StoryData story;
	
	StoryClickListener(StoryAdapter adapter, StoryData story) {
		this.adapter = adapter;
		this.story = story;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			if (story.imageType.equals("A")) {
				adapter.listener.onStoryDownload(v, story);
			}
			else {
				adapter.listener.onStoryOpen(v, story);
			}
		}
	}
}
