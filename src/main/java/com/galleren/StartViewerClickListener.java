/*
 * Builds page image URLs from the reader's second page id and opens EagleOnlineViewer with them,
 * expecting a result.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.content.Intent;
import android.view.View;

class StartViewerClickListener implements View.OnClickListener {
	
	final ImageOnlineReader2 reader;
	
	StartViewerClickListener(ImageOnlineReader2 r) {
		reader = r;
	}
	
	@Override
	public void onClick(View v) {
		int pages = reader.totalPages;
		// An unpaid reader gets one page fewer.
		if (!reader.isPaid) {
			pages--;
		}
		String firstUrl = reader.pages.get(1).pageId;
		// Keeps the id up to its last slash and replaces a fixed token in it with "m";
		// reader.pages needs at least two entries.
		firstUrl = firstUrl.substring(0, firstUrl.lastIndexOf("/") + 1)
			.replace("l08oo956l", "m");
		String[] urls = new String[pages];
		// Example: 4 pages give 001.jpg, 001A.jpg, 002.jpg and 003.jpg; slot 0 fills two entries,
		// so each later i fills slot i+1.
		for (int i = 0; i < pages - 1; i++) {
			if (i == 0) {
				urls[i] = firstUrl + "001.jpg";
				urls[i + 1] = firstUrl + "001A.jpg";
			} else {
				urls[i + 1] = firstUrl + String.format("%03d.jpg", i + 1);
			}
		}
		Intent i = new Intent(reader.context, EagleOnlineViewer.class);
		i.putExtra("ID", reader.magId);
		i.putExtra("Type", reader.bookType);
		i.putExtra("Page", reader.currentPage);
		i.putExtra("pages", urls);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		reader.startActivityForResult(i, 0);
	}
	
}
