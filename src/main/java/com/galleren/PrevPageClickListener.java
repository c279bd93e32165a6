package com.galleren;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {

	final ImageReader reader;
    final AdModImageReader reader2;
	
	PrevPageClickListener(ImageReader reader) {
		super();
		this.reader = reader;
		this.reader2 = null;
	}

    PrevPageClickListener(AdModImageReader reader2) {
        this.reader = null;
        this.reader2 = reader2;
    }

	@Override
	public void onClick(View v) {
        if (this.reader2 != null) {
            if (this.reader2.viewType.equals("R")) {
                this.reader2.showPrevPage();
            } else {
                this.reader2.showNextPage();
            }
            return;
        }
		if (reader.readingDirection.equals("L")) {
			if (reader.pageIndex > 0) {
				if (reader.zoomActive)
					reader.exitZoom();
				reader.pager.setCurrentScreen(reader.pageIndex - 1, true);
			}
		} else {
			if (reader.pageIndex >= 0 && reader.pageIndex < reader.pageCount - 1) {
				if (reader.zoomActive)
					reader.exitZoom();
				reader.pager.setCurrentScreen(reader.pageIndex + 1, true);
			}
		}
	}

}
