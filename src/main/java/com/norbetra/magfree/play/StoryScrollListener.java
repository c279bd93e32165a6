/*
 * Loads more stories as the user nears the end of the list by starting a StoryLoader thread for
 * the current channel and page, which reports back through the activity's handler. It shares the
 * loading flag with StoryLoadHandler, which clears it when results arrive.
 */
package com.norbetra.magfree.play;

import android.widget.AbsListView;

import com.norbetra.util.Logger;

class StoryScrollListener implements AbsListView.OnScrollListener {
	final StoryActivity activity;
	
	StoryScrollListener(StoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Triggers when fewer than five items lie past the visible ones; for example, total 40,
        // first 30 and visible 6 leave 4. The collection channel, no further pages, or a load
        // already running all block it.
        if (activity.channel.id != MainActivity.COLLECTION_ID && activity.hasMore && !activity.loading && (totalItemCount - (firstVisibleItem + visibleItemCount)) < 5) {
        	// Set before the thread starts, so the next scroll callbacks do not start a second
        	// load.
        	activity.loading = true;
        	Thread thread = new Thread(new StoryLoader(activity.context, activity.channel.code, activity.pageIndex, activity.handler));
        	thread.start();
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll state changes are only logged.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			Logger.log("MagZ", "onScrollStateChanged > SCROLL_STATE_FLING");  	                	
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			Logger.log("MagZ", "onScrollStateChanged > SCROLL_STATE_IDLE");  	                	
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			Logger.log("MagZ", "onScrollStateChanged > SCROLL_STATE_TOUCH_SCROLL");  	                		
			break;
		default:
			break;
		}
	}
}
