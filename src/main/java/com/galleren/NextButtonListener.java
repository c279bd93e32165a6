/*
 * Next button handler that calls goNext, or goPrevious when reader.direction is "R".
 */
package com.galleren;

import android.view.View;

class NextButtonListener implements View.OnClickListener {

		final MuPDFReader reader;

		NextButtonListener(MuPDFReader mr) {
			reader = mr;
		}

		@Override
		public void onClick(View view) {
			if(reader.direction.equals("R"))
				reader.goPrevious();
			else
				reader.goNext();
		}

	}
