/*
 * Polls every 500 ms until the reader's zoomedView has loaded or failed. It then hides the ghost
 * view at once if that view is the cover screen, or runs the stored animation on the ghost view
 * otherwise.
 */
package com.galleren;

import android.os.Handler;
import android.view.View;

class WaitForAnimationRunnable implements Runnable {

	final ShowPageAnimationListener parent;
	
	WaitForAnimationRunnable(ShowPageAnimationListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		View view = null;
		// The cover screen is the first child for "L" books and the last otherwise.
		if(parent.reader.bookType.equals("L"))
			view = parent.reader.pager.getChildAt(0);
		else
			view = parent.reader.pager.getChildAt(parent.reader.pager.getChildCount() - 1);

		if(parent.reader.zoomedView != null && 
				(parent.reader.zoomedView.loadState == MultiImageView.STATE_LOADED || parent.reader.zoomedView.loadState == MultiImageView.STATE_FAILED))
		{
			if(parent.reader.zoomedView == view)
				parent.reader.ghostView.setVisibility(View.GONE);
			else
				parent.reader.ghostView.startAnimation(parent.animation);
		}
		else
		{
			new Handler().postDelayed(this, 500);
		}
	}
}
