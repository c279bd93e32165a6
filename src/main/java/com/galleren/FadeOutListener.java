/*
 * When an animation ends, schedules HideMessageTask on the reader's handler to run two seconds
 * later; the start and repeat callbacks do nothing.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
	
	final ImageOnlineReader2 reader;
	
	FadeOutListener(ImageOnlineReader2 ir) {
		reader = ir;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		reader.handler.postDelayed(new HideMessageTask(this), 2000);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
}
