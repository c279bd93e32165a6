/*
 * Under the busy guard, asks the reader to make the text size 2 smaller; reader.setFontSize does
 * the work, and busy stays set until it is cleared elsewhere.
 */
package com.norbetra.epub;

import android.view.View;

class SkipBackListener implements View.OnClickListener
{
	final EPubReader reader;
	
    SkipBackListener(EPubReader reader)
    {
        this.reader = reader;
    }

	@Override
	public void onClick(View v)
	{
		if (reader.busy)
			return;
    	reader.busy = true;
    	reader.setFontSize(reader.fontSize-2);
	}
}
