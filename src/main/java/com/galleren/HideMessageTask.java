/*
 * Fades out and hides the reader's message text view; FadeOutListener posts this task two seconds
 * after an earlier animation ends.
 */
package com.galleren;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

class HideMessageTask implements Runnable {
	
	final FadeOutListener listener;
	
	HideMessageTask(FadeOutListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		Animation anim = AnimationUtils.loadAnimation(listener.reader.context,
				AnimIds.fade_out);
		TextView message = (TextView) listener.reader.findViewById(ViewIds.tv_message);
		message.setAnimation(anim);
		anim.startNow();
		// The view is set to GONE as soon as the fade starts.
		message.setVisibility(View.GONE);
	}
}
