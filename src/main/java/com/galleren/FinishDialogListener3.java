/*
 * Dialog button handler that dismisses the dialog and then finishes the reader.
 */
package com.galleren;

import android.content.DialogInterface;

class FinishDialogListener3 implements DialogInterface.OnClickListener{

		final MuPDFReader reader;

		FinishDialogListener3(MuPDFReader mr) {
			reader = mr;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			reader.finish();
		}

	}
