/*
 * Reacts to the pager reporting a screen. A new screen updates the counters, reading direction,
 * current page, slider and label, and may end the trial. A report of the same screen means the
 * user tried to go past an edge, so the adjacent spine document is loaded. Those loads set
 * currentPage to -1, so PageUpdater picks the first or last page of the new document according to
 * autoLayout.
 */
package com.norbetra.epub;

import android.app.AlertDialog;
import android.util.Log;

import com.galleren.PageChangeListener;
import com.galleren.StringIds;

class PageChangeHandler implements PageChangeListener
{
	final EPubReader reader;
	
    PageChangeHandler(EPubReader reader)
    {
        this.reader = reader;
    }

	@Override
	public void onPageChanged(int screen)
	{
		if (reader.displayedPage != screen) {
        	// pagesRead and trialUsed count every screen change, backward moves included.
        	reader.pagesRead++;
        	reader.trialUsed++;
        	// autoLayout records whether this move went forward in reading order; in mode 1
        	// screens run right to left, so a lower screen number means forward.
        	if (reader.layoutMode == 1)
        		reader.autoLayout = screen < reader.displayedPage;
        	else
        		reader.autoLayout = screen > reader.displayedPage;
        	reader.displayedPage = screen;
        	// In mode 1 the screen index is mirrored: with 10 pages, screen 2 is page 7, and
        	// pageFraction becomes (7+1)/10 = 0.8.
        	if (reader.layoutMode == 1)
        		reader.currentPage = reader.pages.size()-reader.displayedPage-1;
        	else
        		reader.currentPage = reader.displayedPage;
        	reader.pageFraction = (reader.currentPage+1)/(float)reader.pages.size();
        	reader.pageText.setText(String.valueOf(reader.currentPage+1));
        	reader.pagerSeekBar.setProgress(reader.currentPage);
        	// A trialPages of 0 or less means no limit; otherwise the first change past the limit
        	// shows a dialog that cannot be cancelled and whose only button closes the reader.
        	if (reader.trialPages > 0 && reader.trialUsed > reader.trialPages) {
        		new AlertDialog.Builder(reader)
        		.setMessage(StringIds.msg_trial_limit)
        		.setCancelable(false)
        		.setPositiveButton(StringIds.btn_yes, 
        				new TrialDialogListener(PageChangeHandler.this))
        		.show();
        	}
        	
		} else {
        	// Any layout mode other than 0 turns pages right to left
        	if (reader.layoutMode != 0) {
        		// In right-to-left order screen 0 is the end, so the next spine document is loaded
        		// and opens at its first page.
        		if (reader.displayedPage == 0) {
        			if (reader.opf.hasNextPage()) {
        				reader.autoLayout = true;
                    	reader.captureTransferImage();
                    	reader.currentPage = -1;
        				reader.loadDocument(reader.opf.getNextPage());
        			}
        		} else if (reader.displayedPage == reader.pages.size()-1) {
        			// At the last screen the previous document is loaded with autoLayout false, so
        			// it opens at its last page.
        			reader.autoLayout = false;
        			String s = reader.opf.getPreviousPage();
        			Log.d(EPubReader.TAG, "document="+s);
        			if (s != null) {
                    	reader.captureTransferImage();
                    	reader.currentPage = -1;
        				reader.loadDocument(s);
        			}
        		}
        	} else {
        		// Left-to-right reading only has a forward edge here; staying on screen 0 loads
        		// nothing.
        		if (reader.displayedPage == reader.pages.size()-1) {
        			if (reader.opf.hasNextPage()) {
        				reader.autoLayout = true;
                    	reader.captureTransferImage();
                    	reader.currentPage = -1;
        				reader.loadDocument(reader.opf.getNextPage());
        			}
        		} 
        	}
		}
	}
}
