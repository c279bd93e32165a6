/*
 * Seek-bar listener that moves the ImageOnlineReader2 pager to the chosen screen. While the thumb
 * is dragged pendingNav is true, so progress events and PageSelectListener are skipped and the
 * jump happens once, on release. Progress set by code arrives with fromUser false and triggers
 * nothing, and any active zoom is stopped before a jump.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.widget.SeekBar;

class ReaderSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ImageOnlineReader2 reader;
	
	ReaderSeekBarListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {		
		if(fromUser && !this.reader.pendingNav) {			
			if(this.reader.zooming) {
				this.reader.stopZoom();
			}
			this.reader.pager.setCurrentScreen(progress, true);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		this.reader.pendingNav = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		this.reader.pendingNav = false;		
		int index = seekBar.getProgress();
		
		if(this.reader.zooming) {
			this.reader.stopZoom();
		}

		this.reader.pager.setCurrentScreen(index, true);
	}
}
