package com.galleren;

import android.widget.SeekBar;

class ReaderSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ImageOnlineReader2 reader;
	
	ReaderSeekBarListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {		
		if(fromUser && !this.reader.imageLoaded) {			
			if(this.reader.zooming) {
				this.reader.stopZoom();
			}
			this.reader.pager.setCurrentScreen(progress, true);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		this.reader.imageLoaded = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		this.reader.imageLoaded = false;		
		seekBar.getMax();
		int index = seekBar.getProgress();
		
		if(this.reader.zooming) {
			this.reader.stopZoom();
		}

		this.reader.pager.setCurrentScreen(index, true);
	}
}
