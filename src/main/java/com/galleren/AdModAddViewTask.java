/*
 * Adds one MultiImageView to the reader's pager, filling the parent in both directions; as
 * view-tree work, this Runnable must run on the thread that owns the pager.
 */
package com.galleren;

import android.widget.LinearLayout;

class AdModAddViewTask implements Runnable {
	
	final AdModImageReader reader;
	final MultiImageView view;
	
	AdModAddViewTask(AdModImageReader reader, MultiImageView view) {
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
