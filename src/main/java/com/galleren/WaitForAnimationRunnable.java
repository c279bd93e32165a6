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
		if(parent.reader.bookType.equals("L"))
			view = parent.reader.pager.getChildAt(0);
		else
			view = parent.reader.pager.getChildAt(parent.reader.pager.getChildCount() - 1);

		if(parent.reader.zoomView != null && 
				(parent.reader.zoomView.loadState == MultiImageView.STATE_LOADED || parent.reader.zoomView.loadState == MultiImageView.STATE_FAILED))
		{
			if(parent.reader.zoomView == view)
				parent.reader.coverView.setVisibility(View.GONE);
			else
				parent.reader.coverView.startAnimation(parent.animation);
		}
		else
		{
			new Handler().postDelayed(this, 500);
		}
	}
}
