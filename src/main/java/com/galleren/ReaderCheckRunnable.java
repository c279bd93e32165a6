package com.galleren;

class ReaderCheckRunnable implements Runnable {
	final ImageOnlineReader2 reader;
	
	ReaderCheckRunnable(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	public void run() {
		if(reader.doubleTapZoom) return;
	}
}
