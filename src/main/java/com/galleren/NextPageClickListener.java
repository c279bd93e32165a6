package com.galleren;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {

	final ImageReader reader;
	
	NextPageClickListener(ImageReader reader) {
		super();
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		if (reader.readingDirection.equals("L")) {
			if (reader.pageIndex < reader.pageCount - 1) {
				if (reader.zoomActive)
					reader.exitZoom();
				reader.pager.setCurrentScreen(reader.pageIndex + 1, true);
			}
		} else {
			if (reader.pageIndex > 0) {
				if (reader.zoomActive)
					reader.exitZoom();
				reader.pager.setCurrentScreen(reader.pageIndex - 1, true);
			}
		}
	}

}
