/*
 * Reacts to the ImageReader's pager settling on a page. It asks the page loader to display that
 * page and up to two neighbours on each side, makes the page the zoom target, and syncs the
 * navigator seek bar and page label. It skips all of this while the reader's tracking flag is set
 * or when there are no page files.
 */
package com.galleren;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.SeekBar;

class ImageReaderPageListener implements PageChangeListener {
	final ImageReader reader;
	
	ImageReaderPageListener(ImageReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void onPageChanged(int index) {
		if(this.reader.tracking || reader.pageFiles.length==0) return;
		this.reader.pageCount = this.reader.pager.getChildCount();
		Log.d("MagV", "page index: " + index + ", " + this.reader.pageIndex);
		
		// load the current page and the nearby pages on both sides
		for(int i = 0; i < 3; i++) {
			// i runs from 0 to 2, so views index-2 through index+2 are requested. Only the current
			// page passes true to display; the bounds checks drop neighbours past either end.
			if(i == 0) {
				MultiImageView view = (MultiImageView) reader.pager.getChildAt(index);
				String url = this.reader.pageName(index);
				view.setTag(url);
				reader.pageLoader.display(url, (Activity)reader.context, view, true);
			} else {
				if(index + i < this.reader.pageCount){
					MultiImageView view = (MultiImageView) reader.pager.getChildAt(index + i);
					String url = this.reader.pageName(index + i);
					view.setTag(url);
					reader.pageLoader.display(url, (Activity) reader.context, view, false);
				}
				
				if(index - i > -1) {
					MultiImageView view = (MultiImageView) this.reader.pager.getChildAt(index - i);				
					String url = this.reader.pageName(index - i);
					view.setTag(url);
					reader.pageLoader.display(url, (Activity)reader.context, view, false);
				}
			}
			
		}
		
		this.reader.zoomView =  (MultiImageView) this.reader.pager.getChildAt(index);
		
		SeekBar sb = (SeekBar) this.reader.findViewById(ViewIds.sb_navigator);
		if(ImageReader.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait shows one page per child. For reading direction R the label counts from the
			// end, so with 10 children (max 9) index 0 reads Page 10.
			int max = this.reader.pager.getChildCount() - 1;
			sb.setMax(max);
			sb.setProgress(index);
			
			if(this.reader.readingDirection.equals("R")) {
				reader.pageLabel.setText("Page " + String.valueOf(max - index + 1));
			} else {
			reader.pageLabel.setText("Page " + String.valueOf(index + 1));
			}
		} else {
			// Landscape gives two bar steps per child. With 5 children max is 9, and index 1 gives
			// progress 2, labelled Page 3, or Page 7 (9 - 2) for R.
			int max = this.reader.pager.getChildCount() * 2 - 1;
			int progress = index * 2;
			
			sb.setMax(max);
			sb.setProgress(progress);
			
			if(this.reader.readingDirection.equals("R")) {
				reader.pageLabel.setText("Page " + String.valueOf(max - progress));
			} else {
			reader.pageLabel.setText("Page " + String.valueOf(progress + 1));
			}
		}
		
		this.reader.pageIndex = index;
		
		reader.logTimes++;
		
	}
}
