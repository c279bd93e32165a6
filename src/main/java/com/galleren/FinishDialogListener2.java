/*
 * Dialog button handler that dismisses the dialog and then finishes the reader activity, whichever
 * button was pressed.
 */
package com.galleren;

import android.content.DialogInterface;

class FinishDialogListener2 implements DialogInterface.OnClickListener {

	final ImageReader2 reader;
	
	FinishDialogListener2(ImageReader2 reader) {
		super();
		this.reader = reader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		reader.finish();
	}

};
