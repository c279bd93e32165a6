/*
 * When its animation ends, posts MessageFadeRunnable on the reader's handler with a 2000 ms delay,
 * so the message stays readable before fading.
 */
package com.norbetra.magfree.play;

import android.view.animation.Animation;

class MessageFadeListener implements Animation.AnimationListener {
	final ImageOnlineReader2 reader;
	MessageFadeListener(ImageOnlineReader2 reader){
		this.reader = reader;
	}
	public void onAnimationEnd(Animation animation) {		
    	reader.handler.postDelayed(new MessageFadeRunnable(this), 2000);
	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationStart(Animation animation) {
		
	}	
}
