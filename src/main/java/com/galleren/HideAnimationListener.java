/*
 * Animation listener that hides the reader's ghost view once an animation ends. It clears the
 * view's animation and sets it GONE, so it takes no layout space; start and repeat do nothing.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final ImageOnlineReader2 reader;
	
	HideAnimationListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		reader.ghostView.clearAnimation();
		reader.ghostView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
