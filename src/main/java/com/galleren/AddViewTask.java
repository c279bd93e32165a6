package com.galleren;

import android.widget.LinearLayout;

class AddViewTask implements Runnable {
	
	final ImageOnlineReader reader;
	final MultiImageView view;
	
	AddViewTask(ImageOnlineReader mr, MultiImageView miv) {
		reader = mr;
		view = miv;
	}

	@Override
	public void run() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		reader.pager.addView(view, lp);
	}
}
