/*
 * Runnable whose only action is to call animateCoverToPage on its ImageOnlineReader2.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;

class PageLoadRunnable implements Runnable {
	final ImageOnlineReader2 reader;
	
	PageLoadRunnable(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {		
		this.reader.animateCoverToPage();
	}

}
