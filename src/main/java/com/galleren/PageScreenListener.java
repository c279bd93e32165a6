/*
 * Reacts to the pager settling on a screen: it queues renders for that screen and its neighbours,
 * then updates the zoom target, seek bar, current page and a toast. It does nothing while
 * reader.dirty is set, which PageSeekListener2 sets during a seek bar drag.
 */
package com.galleren;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

import com.norbetra.util.Logger;

class PageScreenListener implements PageChangeListener {
	final MuPDFReader reader;

	PageScreenListener(MuPDFReader mr) {
		reader = mr;
	}

	@Override
	public void onPageChanged(int index) {
		if (reader.dirty)
			return;
		int count = reader.pager.getChildCount();
		Log.d("MagV", "screen index: " + index+", "+ reader.currentScreen);
		
		// Drops renders queued for earlier screens before queuing the new set.
		reader.pageManager.cancelPending();
		// queue the current screen and up to three screens on each side
		for(int i = 3; i > -1; i--){
			// Requests are pushed from the farthest screens inward, with the current screen last.
			// Because the queue pops newest first, screen 5 renders in the order 5, 4, 6, 3, 7, 2,
			// 8.
			if(i == 0){
				MatrixImageView child =  (MatrixImageView)(reader.pager.getChildAt(index));
				// Only views still missing tiles are requested.
				if(!child.hasAllDrawables()){
					int pageIndex = reader.pageToScreen(index);
					reader.pageManager.requestPage(pageIndex, (Activity)reader.context, child, true);
				}
			}else{
				if(index + i < count){
					MatrixImageView child = (MatrixImageView) reader.pager.getChildAt(index+i);
					if(!child.hasAllDrawables()){
						int pageIndex = reader.pageToScreen(index+i);
						reader.pageManager.requestPage(pageIndex, (Activity)reader.context, child, true);
					}
				}
				if(index - i > -1){
					MatrixImageView child = (MatrixImageView)reader.pager.getChildAt(index - i);
					if(!child.hasAllDrawables()){
						int pageIndex = reader.pageToScreen(index-i);
						reader.pageManager.requestPage(pageIndex, (Activity)reader.context, child, true);
					}
				}
			}
		}
		MatrixImageView child =(MatrixImageView)(reader.pager.getChildAt(index));
		reader.zoomTarget = child;
		int prevScreen = reader.currentScreen;
		reader.currentScreen = index;
		SeekBar sb = ((SeekBar) reader.findViewById(ViewIds.sb_navigator));
		int max = reader.pager.getChildCount() - 1;
		sb.setMax(max);
		sb.setProgress(reader.currentScreen);
		// Portrait shows one page per screen and landscape two, so the page is the screen index or
		// twice it, counted from the end when direction is "R". Example: ten screens, "R", screen
		// 2 gives page 7 in portrait and 14 in landscape.
		if(MuPDFReader.orientation == Configuration.ORIENTATION_PORTRAIT){
			if(reader.direction.equals("R")){
				reader.currentPage = max - reader.currentScreen;
			}else
				reader.currentPage = reader.currentScreen;
		}else{
			if(reader.direction.equals("R"))
				reader.currentPage = (max - reader.currentScreen) * 2;
			else
				reader.currentPage = reader.currentScreen * 2;
		}
		// When the screen index is unchanged and sits at either end, the toast names that end;
		// with "R", screen 0 is the last page.
		if(reader.currentScreen == prevScreen && (reader.currentScreen == 0
				|| reader.currentScreen == count -1)){
			if(reader.direction.equals("R"))
				ToastHelper.show(
					reader.context,
					reader.currentScreen == 0 ? StringIds.lbl_last_page
							: StringIds.lbl_first_page,
					Toast.LENGTH_SHORT);
			else
				ToastHelper.show(
						reader.context,
						reader.currentScreen == 0 ? StringIds.lbl_first_page
								: StringIds.lbl_last_page,
						Toast.LENGTH_SHORT);
		}else{
			// Otherwise the one-based page number is shown, but only while the navigator is
			// visible.
			if(reader.navigatorVisible)
				ToastHelper.show(reader.context, String.format(reader.getString(StringIds.lbl_page_no), reader.currentPage+1), Toast.LENGTH_SHORT);
		}
		Logger.log("MagV", "screen index="+reader.currentScreen + ", page inex="+reader.currentPage);
	}
}
