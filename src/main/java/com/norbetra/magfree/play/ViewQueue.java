/*
 * Throttles cover and story loading. Views wait in a static list shared by every instance, and
 * each constructor starts a ticker that calls drain every 100 ms. Drain starts waiting views while
 * fewer than five are counted as running. Then it drops channel views whose cover is shown and
 * story views in the error state, lowering the count for each.
 */
package com.norbetra.magfree.play;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.util.Vector;

/**
 * Cover downloading queue.
 */
public class ViewQueue {

	/**
	 * Static, so enqueue and clear work without an instance, and all queues share one list and one
	 * count.
	 */
	private static Vector<Object> views = new Vector<Object>();
	private static int runningCount = 0;

	final Handler handler = new Handler();
	final Runnable ticker = new QueueTicker(this);

	public ViewQueue() {
		handler.post(ticker);
	}

	public void drain() {
		// new task
		if(runningCount < 5 && views.size() > 0) {
			for(int i=0; i<views.size() && runningCount < 5; i++) {
				final Object item = views.elementAt(i);
				//view
				if(item instanceof ChannelView) {
					final ChannelView view = (ChannelView)item;
					if(view.state == ChannelView.MODE_NORMAL) {
						view.loadCover();
						++runningCount;
					}
				}
				// story
				else if(item instanceof StoryView) {
					final StoryView view = (StoryView)item;
					if(view.state == StoryView.TYPE_NORMAL) {
						view.startLoading();
						++runningCount;
					}
				}
			}
		}
		// remove finished task
		if(runningCount >= 0) {
			for(int i=0; i<views.size() && runningCount >= 0; i++) {
				final Object item = views.elementAt(i);
				//view
				if(item instanceof ChannelView) {
					if(((ChannelView)item).state == ChannelView.MODE_COVER_UPDATED) {
						views.remove(i);
						--runningCount;
					}
				}
				// story
				else if(item instanceof StoryView) {
					if(((StoryView)item).state == StoryView.TYPE_ERROR) {
						views.remove(i);
						--runningCount;
						Log.d("MagZ", "remove runningCount="+runningCount);
					}
				}
			}
		}
	}

	public static void enqueue(View view) {
		final int idx = views.indexOf(view);
		// Enqueueing a view that is already listed moves it to the end and takes one off the
		// running count.
		if(idx > -1) {
			views.remove(idx);
			--runningCount;
		}
		views.add(view);
	}

	/**
	 * Drops every view and resets the count to zero.
	 */
	public static void clear() {
		views.clear();
		runningCount = 0;
	}
}
