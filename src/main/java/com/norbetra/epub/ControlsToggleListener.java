/*
 * Toggles the settings panel on each click, first hiding the brightness panel so that at most one
 * of the two is showing.
 */
package com.norbetra.epub;

import android.view.View;

class ControlsToggleListener implements View.OnClickListener
{
	final EPubReader reader;
	
    ControlsToggleListener(EPubReader reader)
    {
        this.reader = reader;
    }

	@Override
	public void onClick(View v)
	{
    	reader.lighter.setVisibility(View.GONE);
    	reader.layout.setVisibility(
    			reader.layout.getVisibility() == View.GONE ? 
    					View.VISIBLE : View.GONE);
	}
}
