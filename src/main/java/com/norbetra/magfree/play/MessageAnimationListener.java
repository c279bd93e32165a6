package com.norbetra.magfree.play;

import android.view.animation.Animation;

class MessageAnimationListener implements Animation.AnimationListener {
	final ImageOnlineReader2 reader;
	MessageAnimationListener(ImageOnlineReader2 reader){
		this.reader = reader;
	}
	public void onAnimationEnd(Animation arg0) {		
    	reader.handler.postDelayed(new MessageAnimationRunnable(this), 2000);
	}

	public void onAnimationRepeat(Animation arg0) {
		
	}

	public void onAnimationStart(Animation arg0) {
		
	}	
}
