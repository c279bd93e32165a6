/*
 * Button click handler: reading direction "R" goes to the previous page, and any other direction
 * goes to the next page.
 */
package com.galleren;

import android.view.View;

class NavButtonListener implements View.OnClickListener {

	final ImageReader2 reader;
	
	NavButtonListener(ImageReader2 reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		if (reader.readingDirection.equals("R")) {
			reader.showPreviousPage();
		} else {
			reader.showNextPage();
		}
	}
}
