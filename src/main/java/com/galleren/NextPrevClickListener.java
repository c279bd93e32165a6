/*
 * Click listener that turns the page by book type: for type R it calls goNextPage, and for any
 * other type it calls goPreviousPage.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.view.View;

class NextPrevClickListener implements View.OnClickListener {
	final ImageOnlineReader2 reader;
	
	NextPrevClickListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void onClick(final View v) {
		if( reader.bookType.equals("R")) {
			reader.goNextPage();
		} else {
			reader.goPreviousPage();
		}
	}
}
