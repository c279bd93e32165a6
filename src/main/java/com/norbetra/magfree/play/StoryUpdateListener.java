/*
 * Implements the page-change callback for a StoryActivity; onPageChanged ignores the index and
 * returns immediately.
 */
package com.norbetra.magfree.play;

import com.galleren.PageChangeListener;

class StoryUpdateListener implements PageChangeListener {
	final StoryActivity activity;

	StoryUpdateListener(StoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageChanged(int index) {
	}
}
