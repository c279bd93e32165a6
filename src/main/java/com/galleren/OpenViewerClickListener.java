/*
 * Click handler that opens EagleViewer for the reader's issue, passes the ID, reading direction
 * and current page as extras, and starts it for a result with request code 0.
 */
package com.galleren;

import android.content.Intent;
import android.view.View;

class OpenViewerClickListener implements View.OnClickListener {

	final ImageReader2 reader;
	
	OpenViewerClickListener(ImageReader2 reader) {
		super();
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(reader.context, EagleViewer.class);
		intent.putExtra("ID", reader.issueId);
		intent.putExtra("Type", reader.readingDirection);
		intent.putExtra("Page", reader.currentPage);
		// Clear-top together with single-top reuses a viewer already in the task instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		reader.startActivityForResult(intent, 0);
	}
}
