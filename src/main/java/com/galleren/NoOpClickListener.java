/*
 * Click listener whose handler does nothing; it keeps a reference to the reader.
 */
package com.galleren;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
		final MuPDFReader reader;

		NoOpClickListener(MuPDFReader mr) {
			reader = mr;
		}

		@Override
		public void onClick(View view) {

		}
	}
