/*
 * Runnable that, when run, tests the reader's zooming flag.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;

class IdleCheckRunnable implements Runnable {

	final ImageOnlineReader2 reader;
	
	IdleCheckRunnable(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void run()
	{
		if(!reader.zooming)
		{
		}
	}
}
