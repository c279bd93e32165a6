/*
 * Seek-bar listener for AdModImageReader. While the thumb is dragged the reader's tracking flag is
 * set and progress changes are ignored. On release, or on a user change outside a drag, it stops
 * any zoom and moves the pager to that screen.
 */
package com.galleren;

import android.widget.SeekBar;

class ReaderSeekListener implements SeekBar.OnSeekBarChangeListener {
	final AdModImageReader reader;
	
	ReaderSeekListener(AdModImageReader reader) {
		this.reader = reader;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(fromUser && !this.reader.tracking) {
			if(this.reader.zoomed) this.reader.stopZoom();
			
			this.reader.pager.setCurrentScreen(progress, true);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		this.reader.tracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		this.reader.tracking = false;

		int index = seekBar.getProgress();
		
		if(this.reader.zoomed) this.reader.stopZoom();
		this.reader.pager.setCurrentScreen(index, true);
	}

}
