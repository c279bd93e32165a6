package com.galleren;

class PageLoadRunnable implements Runnable {
	final ImageOnlineReader2 reader;
	
	PageLoadRunnable(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {		
		this.reader.showCoverAnimation();
	}

}
