/*
 * Under the busy guard, asks the reader to make the text size 2 larger; reader.setFontSize does
 * the work, and busy stays set until it is cleared elsewhere.
 */
package com.norbetra.epub;

import android.view.View;

class SkipForwardListener implements View.OnClickListener
{
	final EPubReader reader;
	
    SkipForwardListener(EPubReader reader)
    {
        this.reader = reader;
    }

	@Override
	public void onClick(View v)
	{
		if (reader.busy)
			return;
    	reader.busy = true;
    	reader.setFontSize(reader.fontSize+2);
	}
}
