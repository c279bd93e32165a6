/*
 * Animation listener that, once its animation ends, clears the animation from the reader's
 * ghostView and sets it GONE; start and repeat events are ignored.
 */
package com.norbetra.magfree.play;

import android.view.View;
import android.view.animation.Animation;

class HideNavAnimationListener implements Animation.AnimationListener {
	final ImageOnlineReader2 reader;
	HideNavAnimationListener(ImageOnlineReader2 reader){
		this.reader = reader;
	}
	public void onAnimationEnd(Animation animation) {
		reader.ghostView.clearAnimation();
        reader.ghostView.setVisibility(View.GONE);
	}
	public void onAnimationRepeat(Animation animation) {	
	}
	public void onAnimationStart(Animation animation) {		
	}	
}
