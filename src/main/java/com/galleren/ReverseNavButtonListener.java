/*
 * Button click handler: reading direction "R" goes to the next page, and any other direction goes
 * to the previous page.
 */
package com.galleren;

import android.view.View;

class ReverseNavButtonListener implements View.OnClickListener {

	final ImageReader2 reader;
	
	ReverseNavButtonListener(ImageReader2 reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		if (reader.readingDirection.equals("R")) {
			reader.showNextPage();
		} else {
			reader.showPreviousPage();
		}
	}
}
