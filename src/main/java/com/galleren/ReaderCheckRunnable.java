/*
 * Runnable holding an ImageOnlineReader2 whose run only checks the reader's zooming flag and
 * returns.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;

class ReaderCheckRunnable implements Runnable {
	final ImageOnlineReader2 reader;
	
	ReaderCheckRunnable(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	public void run() {
		if(reader.zooming) return;
	}
}
