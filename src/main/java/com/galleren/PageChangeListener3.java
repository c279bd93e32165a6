/*
 * Handles the pager settling on a screen. It requeues image loads around that screen, records the
 * screen as current and as the zoom target, syncs the seek bar, derives the page number, shows a
 * toast and may end a trial. Nothing happens while the seek bar is being dragged (tracking is set)
 * or when there are no page files. It shares state fields on ImageReader2 (currentScreen,
 * currentPage, zoomedView, logTimes) with the reader's other handlers.
 */
package com.galleren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

import com.norbetra.util.Logger;

class PageChangeListener3 implements PageChangeListener {

	final ImageReader2 reader;
	
	PageChangeListener3(ImageReader2 reader) {
		super();
		this.reader = reader;
	}

	@Override
	public void onPageChanged(int screenIndex) {
	// Handle paging
	if (!reader.tracking && reader.pageFiles.length != 0) {
		int numberOfPages = reader.pager.getChildCount();
		Log.d("MagV", "screen index: " + screenIndex + ", " + reader.currentScreen);
		
		// Requests still queued for the previous neighbourhood are dropped before the new screens
		// are queued.
		reader.pageLoader.clearQueue();
	
		// Load the current page and up to two pages on each side of it
		for (int offset = 0; offset < 3; offset++) {
			if (offset == 0) {
				MultiImageView anotherView = (MultiImageView)reader.pager.getChildAt(screenIndex);
				String pageFileName = reader.getPageFileName(screenIndex);
				// Each view is tagged with the file name it is about to be given.
				anotherView.setTag(pageFileName);
				reader.pageLoader.display(pageFileName, (Activity)reader.context, anotherView, true);
			} else {
				int nextIndex = screenIndex + offset;
				// Indexes past the last child are skipped, and so are negative indexes below, so
				// edge screens queue fewer pages.
				if (nextIndex < numberOfPages) {
					MultiImageView anotherView = (MultiImageView)reader.pager.getChildAt(nextIndex);
					String pageFileName = reader.getPageFileName(nextIndex);
					anotherView.setTag(pageFileName);
					reader.pageLoader.display(pageFileName, (Activity)reader.context, anotherView, offset == 1);
				}
			
				int previousIndex = screenIndex - offset;
				if (previousIndex > -1) {
					MultiImageView anotherView = (MultiImageView)reader.pager.getChildAt(previousIndex);
					String pageFileName = reader.getPageFileName(previousIndex);
					anotherView.setTag(pageFileName);
					reader.pageLoader.display(pageFileName, (Activity)reader.context, anotherView, offset == 1);
				}
			}
		}
	
		reader.zoomedView = (MultiImageView)reader.pager.getChildAt(screenIndex);
	
		// The old screen is kept so that a settle on the same edge screen can be detected below.
		int previousScreen = reader.currentScreen;
		reader.currentScreen = screenIndex;
		SeekBar seeker = (SeekBar)reader.findViewById(ViewIds.sb_navigator);
		int max = reader.pager.getChildCount() - 1;
		seeker.setMax(max);
		seeker.setProgress(reader.currentScreen);
		
		// Portrait shows one page per screen and landscape shows two, and "R" counts pages from
		// the far end. For example, with max 9 and screen 2: portrait "R" gives page 7, and
		// landscape "L" gives page 4.
		if (ImageReader2.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (reader.readingDirection.equals("R"))
				reader.currentPage = max - reader.currentScreen;
			else
				reader.currentPage = reader.currentScreen;
		}  else {
			if (reader.readingDirection.equals("R"))
				reader.currentPage =  2 * (max - reader.currentScreen);
			else
				reader.currentPage = 2 * reader.currentScreen;
		}
			
		// A repeat settle on screen 0 or on the last screen shows a first or last page toast;
		// screen 0 is the first page for "L" but the last for "R". Otherwise, if the navigator is
		// shown, the page number is shown 1-based.
		if (reader.currentScreen == previousScreen && 
				(reader.currentScreen == 0 || reader.currentScreen == numberOfPages -1 ) ) {
			if (reader.readingDirection.equals("R"))
				ToastHelper.show(reader.context, 
					(reader.currentScreen == 0) ? StringIds.lbl_last_page : StringIds.lbl_first_page, Toast.LENGTH_SHORT);
			else
				ToastHelper.show(reader.context, 
						(reader.currentScreen == 0) ? StringIds.lbl_first_page : StringIds.lbl_last_page, Toast.LENGTH_SHORT);
		} else if (reader.navigatorVisible) {
			ToastHelper.show(reader.context, String.format(reader.getString(StringIds.lbl_page_no), 
					reader.currentPage + 1), 
					Toast.LENGTH_SHORT);
		}
	
		Logger.log("MagV", "screen index="+reader.currentScreen+", page inex="+reader.currentPage);
		
		// logTimes counts the page changes handled here.
		if (!reader.tracking) {
			reader.logTimes++;
		}
	
		// Verify trial period
		if (reader.trialPages>0 && reader.currentPage > reader.pageFiles.length*reader.trialPages/100) {
			// trialPages is a percentage taken with integer division. With 40 page files and
			// trialPages 25, any currentPage above 10 brings up this non-cancelable dialog, and
			// its button ends the reader.
			new AlertDialog.Builder(reader.context)
			.setMessage(StringIds.msg_trial_limit)
			.setCancelable(false)
			.setPositiveButton(StringIds.btn_yes, new TrialLimitDialogListener(this))
			.show();
		}
	}

  }

}
