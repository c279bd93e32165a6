/*
 * For bookType "R" it goes to the next page, otherwise to the previous one; bookType must not be
 * null.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.view.View;

class ReadDirectionListener implements View.OnClickListener {
	
	final ImageOnlineReader2 reader;
	
	ReadDirectionListener(ImageOnlineReader2 r) {
		reader = r;
	}

	@Override
	public void onClick(View v) {
		if (reader.bookType.equals("R")) {
			reader.goNextPage();
		} else {
			reader.goPreviousPage();
		}
	}
}
