/*
 * Adds one MultiImageView to an ImageOnlineReader2's pager at full parent width and height;
 * because it changes the view tree, it must be posted to the thread that owns that pager.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.widget.LinearLayout;

class AddViewTask implements Runnable {
	
	final ImageOnlineReader2 reader;
	final MultiImageView view;
	
	AddViewTask(ImageOnlineReader2 reader, MultiImageView view) {
		this.reader = reader;
		this.view = view;
	}

	@Override
	public void run() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		reader.pager.addView(view, lp);
	}
}
