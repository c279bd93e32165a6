/*
 * Handles taps on a card's magazine cover. Stories with imageType "A" go to onStoryDownload and
 * all others to onStoryFavorite on the adapter's listener.
 */
package com.norbetra.magfree.play;

import android.view.View;

class CoverClickListener implements View.OnClickListener {
	final StoryAdapter adapter;
	final StoryData story;
	CoverClickListener(StoryAdapter adapter, StoryData story) {
		this.adapter = adapter;
		this.story = story;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			// imageType must be non-null here, or the equals call throws.
			if (story.imageType.equals("A")) {
				adapter.listener.onStoryDownload(v, story);
			}
			else {
				adapter.listener.onStoryFavorite(v, story);
			}
		}
	}
}
