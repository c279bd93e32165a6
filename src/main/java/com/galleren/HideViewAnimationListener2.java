/*
 * Hides the given view once the animation it listens to ends, clearing the finished animation from
 * the view first; start and repeat take no action.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener2 implements Animation.AnimationListener {

	final ImageOnlineReader2 reader;
	final View view;

	HideViewAnimationListener2(ImageOnlineReader2 reader, View view) {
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
