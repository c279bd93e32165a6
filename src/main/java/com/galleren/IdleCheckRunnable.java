package com.galleren;

class IdleCheckRunnable implements Runnable {

	final ImageOnlineReader reader;
	
	IdleCheckRunnable(ImageOnlineReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void run()
	{
		if(!reader.zoomStarted)
		{
		}
	}
}
