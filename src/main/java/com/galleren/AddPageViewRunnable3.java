/*
 * Runnable that, when run, appends its MultiImageView to the pager of an ImageOnlineReader2, using
 * layout params that fill the parent horizontally and vertically.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.widget.LinearLayout;

class AddPageViewRunnable3 implements Runnable {
	final ImageOnlineReader2 reader;
	final MultiImageView pageView;
	
	AddPageViewRunnable3(ImageOnlineReader2 reader, MultiImageView pageView) {
		this.reader = reader;
		this.pageView = pageView;
	}
	
	@Override
	public void run() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.reader.pager.addView(this.pageView, params);
	}

}
