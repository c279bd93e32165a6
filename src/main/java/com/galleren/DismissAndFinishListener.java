/*
 * Dialog button listener that dismisses the dialog and then finishes the BugReportActivity it was
 * built with, sending nothing.
 */
package com.galleren;

import android.content.DialogInterface;

class DismissAndFinishListener implements DialogInterface.OnClickListener {

	final BugReportActivity activity;

	DismissAndFinishListener(BugReportActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
