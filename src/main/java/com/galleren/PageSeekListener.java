/*
 * Drives page navigation from the seek bar. During a drag pendingNav is set, so progress changes
 * are ignored and PageChangeListener2 skips its work. On release the flag is cleared, any zoom is
 * stopped and the pager moves to the final position, so the page-change work runs once for it.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.widget.SeekBar;

class PageSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ImageOnlineReader2 reader;
	
	PageSeekListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// User changes outside a drag move the pager at once.
		if(fromUser && (!reader.pendingNav))
		{
			if(reader.zoomed)
				reader.stopZoom();
			reader.pager.setCurrentScreen(progress, true);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		reader.pendingNav = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		reader.pendingNav = false;
		int toScreenIndex = seekBar.getProgress();
		if(reader.zoomed)
			reader.stopZoom();
		reader.pager.setCurrentScreen(toScreenIndex, true);
	}
}
