/*
 * When run, toggles the reader's navigator unless the reader has already flagged a double tap.
 */
package com.galleren;

class DeferredLoadTask implements java.lang.Runnable {

	final ImageReader2 reader;
	
	DeferredLoadTask(ImageReader2 reader) {
		super();
		this.reader = reader;
	}

	@Override
	public void run() {
		if (!reader.doubleTapped)
			reader.toggleNavigator();
	}

}
