/*
 * Drives the pager from the sb_navigator seek bar. While the thumb is dragged, pendingNav stays
 * true, so drag progress is ignored; on release, zoom ends and the pager jumps to the bar's
 * position.
 */
package com.norbetra.magfree.play;

import android.widget.SeekBar;

class ProgressBarListener implements SeekBar.OnSeekBarChangeListener {
	final ImageOnlineReader2 reader;
	ProgressBarListener(ImageOnlineReader2 reader){
		this.reader = reader;
	}
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// 防止循环调用
		if(fromUser && !reader.pendingNav){
			// Zoom is ended before the screen changes.
			if(reader.zoomed){
				reader.stopZoom();
			}
            reader.pager.setCurrentScreen(progress, true);
		}
	}
	public void onStartTrackingTouch(SeekBar seekBar) {
			reader.pendingNav = true;
	}
	public void onStopTrackingTouch(SeekBar seekBar) {
		// pendingNav is cleared before moving, so ScreenChangeListener handles the resulting page
		// change.
		reader.pendingNav = false;
            int pageIndex = seekBar.getProgress();
            	if(reader.zoomed){
            		reader.stopZoom();   
            	}
                reader.pager.setCurrentScreen(pageIndex, true);
	}
}
