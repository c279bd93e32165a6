/*
 * Animation listener that, once the animation ends, clears it from the view and sets the view
 * GONE, so the view is hidden and takes no layout space. Start and repeat events are ignored.
 */
package com.galleren;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener5 implements Animation.AnimationListener {
	final MuPDFReader reader;
	final View view;

	HideViewAnimationListener5(MuPDFReader mr, View v) {
		reader = mr;
		view = v;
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
