package com.norbetra.magfree.play;

import android.os.Handler;

/**
 * Ticker for cover downloading queue.
 */
class QueueTicker implements Runnable {

	final ViewQueue queue;

	QueueTicker(ViewQueue queue) {
		this.queue = queue;
	}

	@Override
	public void run() {
		queue.drain();
		new Handler().postDelayed(this, 100);
	}
}
