/*
 * Runnable that, when run, appends its MultiImageView to the ImageReader's pager with layout
 * params filling the parent in both directions, the same effect as AddPageRunnable.
 */
package com.galleren;

import android.widget.LinearLayout;

class AddPageRunnable2 implements Runnable {
	final ImageReader reader;
	final MultiImageView pageView;
	
	AddPageRunnable2(ImageReader reader, MultiImageView pageView) {
		this.reader = reader;
		this.pageView = pageView;
	}
	
	@Override
	public void run() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.reader.pager.addView(this.pageView, params);
	}

}
