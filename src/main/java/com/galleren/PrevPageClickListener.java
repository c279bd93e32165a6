/*
 * Previous-page button handler for one of two kinds of reader. Each constructor leaves the other
 * reference null, and onClick checks the ad reader first.
 */
package com.galleren;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {

	final ImageReader reader;
    final AdModImageReader adModReader;
	
	PrevPageClickListener(ImageReader reader) {
		super();
		this.reader = reader;
		this.adModReader = null;
	}

    PrevPageClickListener(AdModImageReader adModReader) {
        this.reader = null;
        this.adModReader = adModReader;
    }

	@Override
	public void onClick(View v) {
        if (this.adModReader != null) {
            // For the ad reader, view type "R" calls showPrevPage and any other type calls
            // showNextPage.
            if (this.adModReader.viewType.equals("R")) {
                this.adModReader.showPrevPage();
            } else {
                this.adModReader.showNextPage();
            }
            return;
        }
		// Direction "L" moves the pager back one screen and other directions move it forward one.
		// Zoom is left before the animated move, and nothing happens at the first or last screen.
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
