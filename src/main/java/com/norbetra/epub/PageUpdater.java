/*
 * Runs after a layout to put the pager on the right page, update the label and slider, and start
 * the transfer animation over the snapshot.
 */
package com.norbetra.epub;

class PageUpdater implements Runnable
{
	final EPubReader reader;
	
    PageUpdater(EPubReader reader)
    {
        this.reader = reader;
    }

	@Override
	public void run() {
		if (reader.currentPage == -1) {
			// A value of -1 marks a newly loaded document: it opens at the first page when moving
			// forward and at the last page otherwise, and autoLayout is then reset to forward.
			reader.currentPage = reader.autoLayout?0:(reader.pages.size()-1);
			if (reader.layoutMode == 1)
				reader.displayedPage = reader.pages.size()-reader.currentPage-1;
			else
				reader.displayedPage = reader.currentPage;
			reader.autoLayout = true;
		} else if (reader.resizing) {
			if (reader.pageFraction > 0F)
				reader.currentPage = Math.round(reader.pages.size()*reader.pageFraction)-1;
			reader.resizing = false;
		}
		// Layout mode 1 shows pages right to left
		if (reader.layoutMode == 1)
			reader.displayedPage = reader.pages.size()-reader.currentPage-1;
		else
			reader.displayedPage = reader.currentPage;
		reader.pager.setCurrentScreen(reader.displayedPage, false);
		reader.pageText.setText(String.valueOf(reader.currentPage+1));
		reader.pagerSeekBar.setProgress(reader.currentPage);
		reader.transferImage.startAnimation(reader.transferAnimation);
	}
}
