/*
 * Jumps to the page number typed in the page field: it stores the number as a fraction and relays
 * out, and PageUpdater turns the fraction back into a page.
 */
package com.norbetra.epub;

import android.view.View;

class PageJumpListener implements View.OnClickListener
{
	final EPubReader reader;
	
    PageJumpListener(EPubReader reader)
    {
        this.reader = reader;
    }

	@Override
	public void onClick(View v)
	{
		if (reader.busy)
			return;
    	reader.busy = true;
    	reader.layout.setVisibility(View.GONE);
    	reader.lighter.setVisibility(View.GONE);
    	reader.resizing = true;
    	// The field must hold a whole number, or parseInt throws; typing 5 when there are 20 pages
    	// gives a fraction of 0.25.
    	int n = Integer.parseInt(reader.pageText.getText().toString());
    	reader.pageFraction = (float)n/reader.pages.size();
		reader.toggleLayout();
	}
}
