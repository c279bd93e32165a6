/*
 * When its animation ends, waits 2000 ms on the reader's handler and then runs
 * MessageAnimationRunnable, which fades out and hides tv_message.
 */
package com.norbetra.magfree.play;

import android.view.animation.Animation;

class MessageAnimationListener implements Animation.AnimationListener {
	final ImageOnlineReader2 reader;
	MessageAnimationListener(ImageOnlineReader2 reader){
		this.reader = reader;
	}
	public void onAnimationEnd(Animation animation) {		
    	reader.handler.postDelayed(new MessageAnimationRunnable(this), 2000);
	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationStart(Animation animation) {
		
	}	
}
