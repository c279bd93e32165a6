/*
 * Fades the reader's tv_message TextView out with the fade_out animation and hides it;
 * MessageFadeListener schedules it two seconds after its animation ends.
 */
package com.norbetra.magfree.play;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

class MessageFadeRunnable implements Runnable {
	final MessageFadeListener listener;
	MessageFadeRunnable(MessageFadeListener listener){
		this.listener = listener;
	}
	public void run() {
		Animation aniFadeOut = AnimationUtils.loadAnimation(listener.reader.context, R.anim.fade_out);
		TextView tv = (TextView)listener.reader.findViewById(R.id.tv_message);
		tv.setAnimation(aniFadeOut);
		aniFadeOut.startNow();
		// Visibility is set to GONE right after the fade starts, in the same call.
		tv.setVisibility(View.GONE);
	}
}
