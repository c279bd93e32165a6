/*
 * Adds a page view to the reader's pager, sized to fill it; with direction "R" each view goes in
 * at index 0, so later views come before earlier ones.
 */
package com.galleren;

import android.widget.LinearLayout;

class AddViewTask2 implements Runnable {
		final MuPDFReader reader;
		final MatrixImageView view;

		AddViewTask2(MuPDFReader mr, MatrixImageView v) {
			reader = mr;
			view = v;
		}

		@Override
		public void run() {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			if(reader.direction.equals("R"))
				reader.pager.addView(view, 0, layoutParams);
			else
				reader.pager.addView(view, layoutParams);
		}
	}
