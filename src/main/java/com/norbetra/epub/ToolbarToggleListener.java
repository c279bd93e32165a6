/*
 * Shows or hides the top and bottom menus on each tap; each menu flips on its own state, so they
 * stay in step only if they start in the same state.
 */
package com.norbetra.epub;

import android.view.View;

class ToolbarToggleListener implements View.OnClickListener
{
	final EPubReader reader;
	
    ToolbarToggleListener(EPubReader reader)
    {
        this.reader = reader;
    }

	@Override
	public void onClick(View v)
	{
		reader.topMenu.setVisibility(reader.topMenu.getVisibility() == View.GONE ?
				View.VISIBLE:View.GONE);
		reader.bottomMenu.setVisibility(reader.bottomMenu.getVisibility() == View.GONE ?
				View.VISIBLE:View.GONE);
		// Hiding the toolbar also closes the settings and brightness panels, so neither is left
		// open on its own.
		if (reader.topMenu.getVisibility() == View.GONE) {
			reader.layout.setVisibility(View.GONE);
	    	reader.lighter.setVisibility(View.GONE);
		}
	}
}
