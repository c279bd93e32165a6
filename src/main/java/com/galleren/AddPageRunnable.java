/*
 * Runnable that, when run, appends one MultiImageView page to the ImageReader's pager, sized to
 * fill the parent in both width and height.
 */
package com.galleren;

import android.widget.LinearLayout;

class AddPageRunnable implements Runnable {
	final ImageReader reader;
	final MultiImageView pageView;
	
	AddPageRunnable(ImageReader reader, MultiImageView pageView) {
		this.reader = reader;
		this.pageView = pageView;
	}
	
	@Override
	public void run() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		reader.pager.addView(this.pageView, params);
	}

}
