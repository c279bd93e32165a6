/*
 * Runnable that calls the reader's animateCoverToPage when run.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;

class ReaderUpdateRunnable implements Runnable {

	final ImageOnlineReader2 reader;
	
	ReaderUpdateRunnable(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		reader.animateCoverToPage();
	}
}
