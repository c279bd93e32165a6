/*
 * Runnable that adds one image view to the ad reader's pager, with layout parameters that fill the
 * pager in both width and height.
 */
package com.galleren;

import android.widget.LinearLayout;

class AddAdPageViewTask implements Runnable {

	final AdModImageReader reader;
	final MultiImageView view;
	
	AddAdPageViewTask(AdModImageReader reader, MultiImageView view) {
		this.reader = reader;
		this.view = view;
	}

	@Override
	public void run() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		reader.pager.addView(view, layoutParams);
	}

}
