/*
 * Applies the brightness slider to the reader window and remembers the value in
 * EPubConfig.defaultProgress, both while the slider is dragged and when it is released.
 */
package com.norbetra.epub;

import android.view.WindowManager;
import android.widget.SeekBar;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final EPubReader reader;
	
    BrightnessSeekBarListener(EPubReader reader)
    {
        this.reader = reader;
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser)
	{
		// Zero is refused: the slider is pushed back to 1, which calls back here with 1, so the
		// window is never set fully dark.
		if (progress > 0) {
			EPubConfig.defaultProgress = progress;
    		WindowManager.LayoutParams attr = reader.getWindow().getAttributes();
    		// Window brightness is a 0..1 fraction of the slider's 0..255 range, so a progress of
    		// 128 gives about 0.502.
    		attr.screenBrightness = ((float)progress)/255F;
    		reader.getWindow().setAttributes(attr);
		} else
			seekBar.setProgress(1);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		int progress = seekBar.getProgress();
		if (progress > 0) {
			EPubConfig.defaultProgress = progress;
    		WindowManager.LayoutParams attr = reader.getWindow().getAttributes();
    		attr.screenBrightness = ((float)progress)/255F;
    		reader.getWindow().setAttributes(attr);
		} else
			seekBar.setProgress(1);
	}	
}
