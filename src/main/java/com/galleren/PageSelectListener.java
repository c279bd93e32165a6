/*
 * Reacts to the ImageOnlineReader2 pager settling on a screen. It queues loads for that screen and
 * up to four neighbours per side, points zoomedView at it, and shows the progress bar until it is
 * loaded. It then derives currentPage, updates the seek bar and toasts either an edge message or
 * the page number. It returns at once while pendingNav is set, as ReaderSeekBarListener does
 * during a seek-bar drag, or when the page list is empty.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.norbetra.util.Logger;

class PageSelectListener implements PageChangeListener {
	final ImageOnlineReader2 reader;
	
	PageSelectListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void onPageChanged(int index) {
		if(this.reader.pendingNav || reader.pages.size()==0) return;
	
		int total = this.reader.pager.getChildCount();
		
		Log.d("MagV", "screen index: " + index + ", " + this.reader.currentScreen);
		
		// load the current page and the nearby pages on both sides
		for(int i = 0; i < 5; i++) {
			// i runs from 0 to 4, covering index-4 to index+4. Tags are refreshed on every call,
			// but a view is queued only when it is empty or failed. Views in other states are not
			// queued again, and failed ones are retried.
			if(i == 0) {
				MultiImageView view = (MultiImageView) reader.pager.getChildAt(index);
				String url = reader.pageIdAt(index);
				Logger.debug("MagV", "page url=" + url);
				view.setTag(url);
				if(view.loadState == MultiImageView.STATE_EMPTY || 
						view.loadState == MultiImageView.STATE_FAILED) {
					ImageLoadQueue.enqueue(view);
				}
			} else {
				if(index + i < total){
					MultiImageView view = (MultiImageView) reader.pager.getChildAt(index + i);
					view.setTag(reader.pageIdAt(index + i));
					if(view.loadState == MultiImageView.STATE_EMPTY || 
							view.loadState == MultiImageView.STATE_FAILED) {
						ImageLoadQueue.enqueue(view);
					}
				
				}
				
				if(index - i > -1) {
					MultiImageView view = (MultiImageView) this.reader.pager.getChildAt(index - i);				
					view.setTag(reader.pageIdAt(index - i));
					if(view.loadState ==  MultiImageView.STATE_EMPTY ||
							view.loadState == MultiImageView.STATE_FAILED) {
						ImageLoadQueue.enqueue(view);
					}
				}
			}
			
		}
		
		this.reader.zoomedView =  (MultiImageView) this.reader.pager.getChildAt(index);
		
		this.reader.progressBar.setVisibility(this.reader.zoomedView.loadState == MultiImageView.STATE_LOADED ? View.GONE : View.VISIBLE);
		
		// The old value is kept so the edge check below can tell a repeated event on the same
		// screen from an actual move.
		int oldScreen = this.reader.currentScreen;
		this.reader.currentScreen = index;
		
		SeekBar sb = (SeekBar) this.reader.findViewById(ViewIds.sb_navigator);
		int max = this.reader.pager.getChildCount() - 1;
		sb.setMax(max);
		sb.setProgress(this.reader.currentScreen);
		
		// Portrait R with max 9 and screen 2 gives page 7. Landscape counts two pages per screen,
		// so with max 4 and screen 1 an L book gives page 2 and an R book gives page 6.
		if(ImageOnlineReader2.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(this.reader.bookType.equals("R")) {
				this.reader.currentPage = max - this.reader.currentScreen;
			} else {
				this.reader.currentPage = this.reader.currentScreen;
			}
		} else {
			if(this.reader.bookType.equals("R")) {
				this.reader.currentPage = max *2 - this.reader.currentScreen*2;
			} else
				this.reader.currentPage = this.reader.currentScreen * 2;
		}

		
		// A change event that lands again on the same end screen means the reader is already at an
		// edge. For R books screen 0 is the last page, so the two labels swap.
		if(this.reader.currentScreen == oldScreen && (this.reader.currentScreen == 0 || this.reader.currentScreen == total - 1)) {
			if(this.reader.bookType.equals("R")) {
				ToastHelper.show(this.reader.context, 
						this.reader.currentScreen == 0 ? StringIds.lbl_last_page : StringIds.lbl_first_page, 
								Toast.LENGTH_SHORT);
			} else {
				ToastHelper.show(this.reader.context, 
						this.reader.currentScreen == 0 ? StringIds.lbl_first_page : StringIds.lbl_last_page, 
								Toast.LENGTH_SHORT);
			}
		} else {
			//change page no
			ToastHelper.show(this.reader.context, String.format(this.reader.getString(StringIds.lbl_page_no_with_toal), this.reader.currentPage + 1, this.reader.totalPages), Toast.LENGTH_SHORT);
		}
		
		Logger.debug("MagV", "screen index=" + this.reader.currentScreen + ", page inex=" + this.reader.currentPage);
		if(!this.reader.pendingNav) 
			this.reader.logTimes++;
	}
}
