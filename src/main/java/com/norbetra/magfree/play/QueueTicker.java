/*
 * Calls drain on its queue, then reposts itself on the queue's handler so drain repeats every 100
 * ms.
 */
package com.norbetra.magfree.play;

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
		queue.handler.postDelayed(this, 100);
	}
}
