package com.galleren;

import android.widget.LinearLayout;

class AddPageViewRunnable implements Runnable {

	final ImageOnlineReader reader;
	final MultiImageView view;
	
	AddPageViewRunnable(ImageOnlineReader reader, MultiImageView view) {
		this.reader = reader;
		this.view = view;
	}

	@Override
	public void run() {
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		reader.pager.addView(view, params2);
	}
}
