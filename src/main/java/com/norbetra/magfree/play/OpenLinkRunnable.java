/*
 * Opens the current screen's page link in an ACTION_VIEW intent when run, unless the reader is in
 * the middle of zooming.
 */
package com.norbetra.magfree.play;

import android.content.Intent;
import android.net.Uri;

import com.norbetra.util.Logger;

class OpenLinkRunnable implements Runnable {
	final ImageOnlineReader2 reader;
	OpenLinkRunnable(ImageOnlineReader2 reader){
		this.reader = reader;
	}

	public void run() {
		if(!reader.zooming){
			Logger.debug("MagV", "page index="+reader.currentScreen+", link="+reader.pages.get(reader.currentScreen).link);
			// The current page must be within pages, and an empty link opens nothing.
			if(reader.currentPage > -1 && reader.currentPage < reader.pages.size() && !(reader.pages.get(reader.currentScreen).link.isEmpty())){
				// The link string is parsed as is into the intent's Uri.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reader.pages.get(reader.currentScreen).link));
				reader.startActivity(intent);
			}
		}
	}
}
