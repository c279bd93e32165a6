/*
 * Appends one page view to the reader's pager, with layout params that fill the parent in both
 * width and height.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.widget.LinearLayout;

class AddPageViewRunnable2 implements Runnable {

	final ImageOnlineReader2 reader;
	final MultiImageView view;
	
	AddPageViewRunnable2(ImageOnlineReader2 reader, MultiImageView view) {
		this.reader = reader;
		this.view = view;
	}

	@Override
	public void run() {
		// FILL_PARENT on both axes makes each page take the pager's full size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		reader.pager.addView(view, params);
	}
}
