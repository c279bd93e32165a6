/*
 * Dialog click listener that, for any button, dismisses the dialog first and then calls finish on
 * the ImageReader.
 */
package com.galleren;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
	final ImageReader reader;
	
	FinishDialogListener(ImageReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		reader.finish();
	}

}
