/*
 * Waits 2000 ms on the reader's handler after the animation it listens to ends, then runs
 * FadeOutTipRunnable to fade the tip away; start and repeat take no action.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.view.animation.Animation;

class HideTipAnimationListener implements Animation.AnimationListener {
	final ImageOnlineReader2 reader;

	HideTipAnimationListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
        reader.handler.postDelayed(new FadeOutTipRunnable(this), 2000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
