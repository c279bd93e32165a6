/*
 * Waits until the view in zoomedView has loaded or failed before ending the ghost overlay,
 * re-posting itself every 500 ms until then.
 */
package com.norbetra.magfree.play;

import android.os.Handler;
import android.view.View;

import com.galleren.MultiImageView;

class ShowAnimationRunnable implements Runnable {
	final ShowAnimationListener listener;
	ShowAnimationRunnable(ShowAnimationListener listener){
		this.listener = listener;
	}

	public void run() {
		// prev is the pager's first-page view: child 0 for "L", the last child otherwise.
		View prev = (listener.reader.bookType.equals("L")) ? listener.reader.pager
				              .getChildAt(0) : listener.reader.pager
				              .getChildAt(listener.reader.pager.getChildCount() - 1);
		// wait until the current page has finished loading before fading out the ghost view
		if ((listener.reader.zoomedView != null)
			   && ((listener.reader.zoomedView.loadState == MultiImageView.STATE_LOADED)
			   || (listener.reader.zoomedView.loadState == MultiImageView.STATE_FAILED))) {
		      // If the reader still shows that first page, the ghost matches it and is just
		      // hidden; otherwise the stored fade animation runs.
		      if (listener.reader.zoomedView == prev) {
		          listener.reader.ghostView.setVisibility(View.GONE);
		      } else {
		          listener.reader.ghostView.startAnimation(listener.animation);
		      }
		} else {
		      // A null zoomedView also keeps the polling going.
		      new Handler().postDelayed(this, 500);
		}        
	}
}
