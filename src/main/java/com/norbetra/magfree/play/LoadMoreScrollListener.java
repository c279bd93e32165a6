/*
 * Starts the next page load once the list scrolls within five rows of its end, while the activity
 * reports more data and no load in progress. It sets loading first and runs a StoryListLoader on a
 * new thread, keyed by the magazine id when a magazine is set, otherwise by the publisher id, and
 * replying through activity.handler.
 */
package com.norbetra.magfree.play;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {

	final MagzineActivity activity;
	
	LoadMoreScrollListener(MagzineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (activity.hasMore && !activity.loading) {
			// near the end of the list: load the next page
			if (totalItemCount-(firstVisibleItem+visibleItemCount)<5) {
				// Set before the thread starts so the many scroll callbacks that follow cannot
				// start a second loader.
				activity.loading = true;
				if (activity.magazine==null) {
					activity.loader = new StoryListLoader(activity.context, activity.publisher.id, null, activity.pageIndex, activity.handler);
				} else 
					activity.loader = new StoryListLoader(activity.context, null, String.valueOf(activity.magazine.id), activity.pageIndex, activity.handler);
				new Thread(activity.loader).start();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
}
