/*
 * Sends a tap on a story card's buy button to the adapter's action listener as onStoryDownload.
 * When no listener is set, the tap is ignored.
 */
package com.norbetra.magfree.play;

import android.view.View;

class BuyClickListener implements View.OnClickListener {
	final StoryAdapter adapter;
	final StoryData story;
	
	BuyClickListener(StoryAdapter adapter, StoryData story) {
		this.adapter = adapter;
		this.story = story;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onStoryDownload(v, story);
		}
	}
}
