/*
 * Runnable that, when run, tells the reader it holds to animate from its cover to a page.
 */
package com.norbetra.magfree.play;

class ImageReaderTask implements Runnable {

	final ImageOnlineReader2 reader;
			
	ImageReaderTask(ImageOnlineReader2 reader)
	{
		this.reader = reader;		
	}
	
	@Override
	public void run() 
	{		
		reader.animateCoverToPage();
	}
}
