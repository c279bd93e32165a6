/*
 * Hides the given view when its animation ends, clearing the animation and then setting GONE; this
 * works for any view, unlike HideNavAnimationListener, which is tied to ghostView.
 */
package com.norbetra.magfree.play;

import android.view.View;
import android.view.animation.Animation;

class ViewHideAnimationListener implements Animation.AnimationListener {
	final ImageOnlineReader2 reader;
	final View view;
	ViewHideAnimationListener(ImageOnlineReader2 reader, View view){
		this.reader = reader;
		this.view = view;
	}
	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		view.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationStart(Animation animation) {
		
	}
}
