/*
 * Appends one page view to the reader's pager when run, letting callers post the insertion instead
 * of doing it immediately.
 */
package com.norbetra.magfree.play;

import android.widget.LinearLayout;

import com.galleren.MultiImageView;

class AddPageViewRunnable implements Runnable {
	final ImageOnlineReader2 reader;
	final MultiImageView view;
	AddPageViewRunnable(ImageOnlineReader2 reader, MultiImageView view){
		this.reader = reader;
		this.view = view;
	}
	public void run() {
		// Both dimensions match the parent, so each page occupies the whole pager.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);	                    
        reader.pager.addView(view, params);
	}
}
