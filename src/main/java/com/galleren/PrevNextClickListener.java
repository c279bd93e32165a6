/*
 * Click listener that mirrors NextPrevClickListener: for book type R it calls goPreviousPage, and
 * for any other type it calls goNextPage.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.view.View;

class PrevNextClickListener implements View.OnClickListener {
	final ImageOnlineReader2 reader;
	
	PrevNextClickListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void onClick(final View v) {
		if( reader.bookType.equals("R")) {
			reader.goPreviousPage();
		} else {
			reader.goNextPage();
		}
	}
}
