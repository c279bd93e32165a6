/*
 * Previous button handler that calls goPrevious, or goNext when reader.direction is "R".
 */
package com.galleren;

import android.view.View;

class PrevButtonListener implements View.OnClickListener {

		final MuPDFReader reader;

		PrevButtonListener(MuPDFReader mr) {
			reader = mr;
		}

		@Override
		public void onClick(View view) {
			if(reader.direction.equals("R"))
				reader.goNext();
			else
				reader.goPrevious();
		}

	}
