/*
 * Runs one IssueQueue pass, then reposts itself after 100 ms; each run schedules the next.
 */
package com.galleren;

import android.os.Handler;

class QueuePoller implements Runnable {
	
	final IssueQueue queue;

	QueuePoller(IssueQueue iq) {
		queue = iq;
	}
	
	public void run() {
		queue.processQueue();
		new Handler().postDelayed(this, 100);
	}
	
}
