package com.galleren;

class ReaderUpdateRunnable implements Runnable {

	final ImageOnlineReader reader;
	
	ReaderUpdateRunnable(ImageOnlineReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		reader.animateCoverToPage();
	}
}
