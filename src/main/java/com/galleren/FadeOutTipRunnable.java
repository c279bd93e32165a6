/*
 * Fades out the reader's tip message view and sets it GONE.
 */
package com.galleren;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

class FadeOutTipRunnable implements Runnable {

	final HideTipAnimationListener parent;
	
	FadeOutTipRunnable(HideTipAnimationListener parent) {
		this.parent = parent;
	}
	

    @Override
    public void run() {
        // The reader is reached through the HideTipAnimationListener that schedules this runnable.
        Animation animation = AnimationUtils.loadAnimation(parent.reader.context, AnimIds.fade_out);
        final TextView view = (TextView)parent.reader.findViewById(ViewIds.tv_message);
        view.setAnimation(animation);
        animation.startNow();
        view.setVisibility(View.GONE);
    }
}
