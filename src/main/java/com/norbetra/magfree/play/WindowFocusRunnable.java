/*
 * Replays the reader's onWindowFocusChanged(true) when run, so focus handling can be triggered
 * from a posted task.
 */
package com.norbetra.magfree.play;

class WindowFocusRunnable implements Runnable {
	final ImageOnlineReader2 reader;
	WindowFocusRunnable(ImageOnlineReader2 reader){
		this.reader = reader;
	}
	public void run() {
		reader.onWindowFocusChanged(true);
	}
}
