/*
 * Animation listener that acts only when the animation ends: it clears the animation from the view
 * and sets the view GONE, so the view takes no space and gets no touches. Start and repeat events
 * do nothing.
 */
package com.galleren;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener4 implements Animation.AnimationListener {
	
	final ImageReader2 reader;
	final View view;

	HideViewAnimationListener4(ImageReader2 reader, View view) {
		super();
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

};
