package com.galleren;

import android.view.View;

class ReadDirectionListener implements View.OnClickListener {
	
	final ImageOnlineReader reader;
	
	ReadDirectionListener(ImageOnlineReader r) {
		reader = r;
	}

	@Override
	public void onClick(View arg0) {
		if (reader.bookType.equals("R")) {
			reader.showNextPage();
		} else {
			reader.showPreviousPage();
		}
	}
}
