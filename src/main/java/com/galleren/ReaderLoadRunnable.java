/*
 * Runnable that toggles the ImageReader's navigator unless the reader's doubleTapZoom flag is set.
 */
package com.galleren;

class ReaderLoadRunnable implements Runnable {
	final ImageReader reader;
	
	ReaderLoadRunnable(ImageReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		if(reader.doubleTapZoom) return;
		reader.toggleNavigator();
	}
}
