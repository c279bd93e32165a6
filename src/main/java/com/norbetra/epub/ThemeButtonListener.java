/*
 * Restarts the reader with one of four themes, chosen by which button was tapped, and passes the
 * book id along with the theme number.
 */
package com.norbetra.epub;

import android.view.View;

import com.galleren.ViewIds;

class ThemeButtonListener implements View.OnClickListener
{
	final EPubReader reader;
	
    ThemeButtonListener(EPubReader reader)
    {
        this.reader = reader;
    }

	@Override
	public void onClick(View v)
	{
		if (reader.busy)
			return;
    	reader.busy = true;
    	
		int id = v.getId();
		// The theme numbers are 1 for black, 2 for blue, 3 for brown and 4 for green.
		if (id == ViewIds.btn_theme_black) {
			EPubConfig.restartWithTheme(reader, 1, reader.bookId);
		} else if (id == ViewIds.btn_theme_blue) {
			EPubConfig.restartWithTheme(reader, 2, reader.bookId);
		} else if (id == ViewIds.btn_theme_brown) {
			EPubConfig.restartWithTheme(reader, 3, reader.bookId);
		} else if (id == ViewIds.btn_theme_green) {
			EPubConfig.restartWithTheme(reader, 4, reader.bookId);
		}
	}
}
