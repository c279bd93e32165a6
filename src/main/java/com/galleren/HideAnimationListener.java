package com.galleren;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final ImageOnlineReader2 reader;
	
	HideAnimationListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		reader.ghostCover.clearAnimation();
		reader.ghostCover.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
