/*
 * Closes the reader activity on click, without setting a result as the exit dialog does.
 */
package com.norbetra.epub;

import android.view.View;

class CloseButtonListener implements View.OnClickListener
{
	final EPubReader reader;
	
    CloseButtonListener(EPubReader reader)
    {
        this.reader = reader;
    }

	@Override
	public void onClick(View v)
	{
        reader.finish();
	}
}
