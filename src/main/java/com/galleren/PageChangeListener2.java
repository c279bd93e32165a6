/*
 * Reacts to the pager settling on a screen by queuing image loads around it and updating the
 * progress bar, seek bar and current page number. It then shows a page toast and counts the
 * change. Nothing happens while pendingNav is set by a seek-bar drag or while there are no pages.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;
import com.norbetra.util.Logger;

class PageChangeListener2 implements PageChangeListener {

	final ImageOnlineReader2 reader;
	
	PageChangeListener2(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void onPageChanged(int currentScreen) {
		if(!reader.pendingNav && reader.pages.size() != 0)
		{
			int screenCount = reader.pager.getChildCount();
			Log.d("MagV","screen index: " + currentScreen + ", " + reader.currentScreen);
			// Pass 0 handles the current screen; passes 1 to 4 handle the screens i steps ahead
			// and behind when they exist. Up to nine views are tagged with their page id, and each
			// is enqueued if idle or failed.
			for(int i=0; i<5; i++)
			{
				if(i==0)
				{
					MultiImageView view = (MultiImageView) reader.pager.getChildAt(currentScreen);
					String url = reader.pageIdAt(currentScreen);
					Logger.debug("MagV", "page url=" + url + "");
					view.setTag(url);
					if(view.loadState == MultiImageView.STATE_IDLE || view.loadState == MultiImageView.STATE_FAILED)
						com.galleren.ImageLoadQueue.enqueue(view);
				}
				else
				{
					if(currentScreen + i < screenCount)
					{
						MultiImageView view = (MultiImageView) reader.pager.getChildAt(currentScreen + i);
						view.setTag(reader.pageIdAt(currentScreen + i));
						if(view.loadState == MultiImageView.STATE_IDLE || view.loadState == MultiImageView.STATE_FAILED)
							com.galleren.ImageLoadQueue.enqueue(view);
					}
					if(currentScreen - i > -1)
					{
						MultiImageView view = (MultiImageView) reader.pager.getChildAt(currentScreen - i);
						view.setTag(reader.pageIdAt(currentScreen - i));
						if(view.loadState == MultiImageView.STATE_IDLE || view.loadState == MultiImageView.STATE_FAILED)
							com.galleren.ImageLoadQueue.enqueue(view);
					}
				}
			}
			
			reader.zoomedView = (MultiImageView) reader.pager.getChildAt(currentScreen);
			// The progress bar stays visible until the current view has loaded.
			reader.progressBar.setVisibility(reader.zoomedView.loadState == MultiImageView.STATE_LOADED ? View.GONE : View.VISIBLE);
			int lastScreen = reader.currentScreen;
			reader.currentScreen = currentScreen;
			SeekBar seekBar = (SeekBar)reader.findViewById(ViewIds.sb_navigator);
			int maxPages = reader.pager.getChildCount() - 1;
			seekBar.setMax(maxPages);
			seekBar.setProgress(reader.currentScreen);

			// Portrait shows one page per screen and landscape two, with "R" books counted from
			// the far end: with 10 screens (maxPages 9) at screen 2, landscape "R" gives page (9 -
			// 2) * 2 = 14.
			if(ImageOnlineReader2.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				if(reader.bookType.equals("R"))
					reader.currentPage = maxPages - reader.currentScreen;
				else
					reader.currentPage = reader.currentScreen;
			}
			else
			{
				if(reader.bookType.equals("R"))
					reader.currentPage = (maxPages - reader.currentScreen) * 2;
				else
					reader.currentPage = reader.currentScreen * 2;
			}

			// Landing again on the same first or last screen shows a first or last page toast,
			// swapped for "R" books; any other change shows page currentPage + 1 of totalPages.
			if(reader.currentScreen == lastScreen && (reader.currentScreen == 0 || reader.currentScreen == screenCount - 1))
			{
				int messageId = 0;
				if(reader.bookType.equals("R"))
					messageId = reader.currentScreen == 0 ? StringIds.lbl_last_page : StringIds.lbl_first_page;
				else
					messageId = reader.currentScreen == 0 ? StringIds.lbl_first_page : StringIds.lbl_last_page;
				ToastHelper.show(reader.context, messageId, Toast.LENGTH_SHORT);
			}
			else
			{
				ToastHelper.show(reader.context, String.format(reader.getString(StringIds.lbl_page_no_with_toal),
						reader.currentPage + 1, reader.totalPages), Toast.LENGTH_SHORT);
			}

			Logger.debug("MagV","screen index=" + reader.currentScreen + ", page inex=" + reader.currentPage);
			
			if(!reader.pendingNav)
			{
				// ReturnResultClickListener2 returns logTimes to the caller as the TIMES extra.
				reader.logTimes++;
			}
		}
	}

}
