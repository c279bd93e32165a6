package com.galleren;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener2 implements Animation.AnimationListener {

	final ImageOnlineReader reader;
	final View view;

	HideViewAnimationListener2(ImageOnlineReader reader, View view) {
		this.reader = reader;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
