package com.galleren;

import android.view.View;

class ReverseDirectionListener implements View.OnClickListener {
	
	final ImageOnlineReader reader;
	
	ReverseDirectionListener(ImageOnlineReader r) {
		reader = r;
	}

	@Override
	public void onClick(View arg0) {
		if (reader.bookType.equals("R")) {
			reader.showPreviousPage();
		} else {
			reader.showNextPage();
		}
	}
}
