/*
 * Routes a tap on a card's collect button to the adapter's listener. In the adapter's collectMode
 * it asks for the story to be deleted, otherwise for it to be shared.
 */
package com.norbetra.magfree.play;

import android.view.View;

class CollectClickListener implements View.OnClickListener {
	final StoryAdapter adapter;
	final StoryData story;
	
	CollectClickListener(StoryAdapter adapter, StoryData story) {
		this.adapter = adapter;
		this.story = story;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			// collectMode is read when the button is tapped, not when this listener was created.
			if (adapter.collectMode) {
				adapter.listener.onStoryDelete(v, story);
			}
			else {
				adapter.listener.onStoryShare(v, story);
			}
		}
	}
}
