package com.galleren;

import android.widget.SeekBar;

class PageSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ImageOnlineReader reader;
	
	PageSeekListener(ImageOnlineReader reader) {
		this.reader = reader;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if(fromUser && (!reader.isLoading))
		{
			if(reader.isZoomed)
				reader.stopZoom();
			reader.pager.setCurrentScreen(progress, true);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		reader.isLoading = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		reader.isLoading = false;
		int maxPages = seekBar.getMax();
		int toScreenIndex = seekBar.getProgress();
		if(reader.isZoomed)
			reader.stopZoom();
		reader.pager.setCurrentScreen(toScreenIndex, true);
	}
}
