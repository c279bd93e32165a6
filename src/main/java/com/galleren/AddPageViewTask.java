/*
 * Runnable that adds one image view to the ImageReader2 pager, with layout parameters that fill
 * the pager in both width and height.
 */
package com.galleren;

import android.widget.LinearLayout;

class AddPageViewTask implements Runnable {
	
	final ImageReader2 reader;
	final MultiImageView view;
	
	AddPageViewTask(ImageReader2 reader, MultiImageView view) {
		this.reader = reader;
		this.view = view;
	}

	@Override
	public void run() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		reader.pager.addView(view, layoutParams);
	}

}
