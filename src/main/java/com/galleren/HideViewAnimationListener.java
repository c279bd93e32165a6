package com.galleren;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {

	final ImageOnlineReader reader;
	
	HideViewAnimationListener(ImageOnlineReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		reader.coverView.clearAnimation();
		reader.coverView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
