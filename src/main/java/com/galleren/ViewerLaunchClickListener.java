/*
 * Builds page image URLs from the front cover's folder and opens EagleOnlineViewer on the current
 * page, passing the magazine id, book type and the URLs.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.content.Intent;
import android.view.View;

public class ViewerLaunchClickListener implements View.OnClickListener {
	
	final ImageOnlineReader2 reader;

	public ViewerLaunchClickListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void onClick(View v) {
		int pageCount = reader.pages.size();
		// Readers who have not paid get one page fewer.
		if(!reader.isPaid)
			pageCount--;
		// At least two pages are needed, since the front cover is pages[1]; its URL up to the last
		// slash, with one fixed segment replaced, is the base.
		String frontCover = reader.pages.get(1).pageId;
		String baseUrl = frontCover.substring(0, frontCover.lastIndexOf("/") + 1).replace("l08oo956l", "m");
		String[] pageUrls = new String[pageCount];
		// Index 0 gets 001.jpg and index 1 gets 001A.jpg, then index i + 1 gets i + 1 in three
		// digits: pageCount 4 gives 001, 001A, 002, 003.
		for(int i=0; i<pageCount - 1; i++)
		{
			if(i == 0)
			{
				pageUrls[i] = baseUrl + "001.jpg";
				pageUrls[i + 1] = baseUrl + "001A.jpg";
			}
			else
			{
				pageUrls[i + 1] = baseUrl + String.format("%03d.jpg", i + 1);
			}
		}

		Intent intent = new Intent(reader.context, 
				EagleOnlineViewer.class);   

		intent.putExtra("ID", reader.magId);
		intent.putExtra("Type", reader.bookType);
		intent.putExtra("Page", reader.currentPage);
		intent.putExtra("pages", pageUrls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		reader.startActivityForResult(intent, 0);
	}

}
