/*
 * Toggles the brightness panel after hiding the settings panel, and moves the brightness slider to
 * the stored value so it shows the current setting.
 */
package com.norbetra.epub;

import android.view.View;

class ProgressToggleListener implements View.OnClickListener
{
	final EPubReader reader;
	
    ProgressToggleListener(EPubReader reader)
    {
        this.reader = reader;
    }

	@Override
	public void onClick(View v)
	{
    	reader.layout.setVisibility(View.GONE);
    	reader.lighter.setVisibility(reader.lighter.getVisibility() == View.GONE ?
    			View.VISIBLE:View.GONE);
    	reader.lightSeekBar.setProgress(EPubConfig.defaultProgress);
	}
}
