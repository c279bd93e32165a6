/*
 * Polls every 500 ms until the reader's zoomedView exists and has loaded or failed. It then hides
 * the ghost at once if zoomedView is the first page view (child 0 for L, the last child
 * otherwise), or fades the ghost out with the owner's animation if not.
 */
package com.galleren;

import android.os.Handler;
import android.view.View;

class ShowCheckRunnable implements Runnable {
	final ShowAnimationListener owner;
	
	ShowCheckRunnable(ShowAnimationListener owner) {
		this.owner = owner;
	}
	
	public void run() {
		View view = null;
		if(owner.reader.bookType.equals("L")) {
			view = owner.reader.pager.getChildAt(0);
		} else {
			view = owner.reader.pager.getChildAt(owner.reader.pager.getChildCount() - 1);
		}
				

		if(owner.reader.zoomedView != null && 
				(owner.reader.zoomedView.loadState == MultiImageView.STATE_LOADED || owner.reader.zoomedView.loadState == MultiImageView.STATE_FAILED )) {
			
			if (owner.reader.zoomedView == view) {
				owner.reader.ghostView.setVisibility(View.GONE);
			}
			else {
				owner.reader.ghostView.startAnimation(owner.fadeAnimation);
			}
		} else {
			new Handler().postDelayed(this, 500);
		}
	}
}
