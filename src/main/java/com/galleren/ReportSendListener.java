/*
 * Dialog button listener that dismisses the dialog, asks the BugReportActivity to send its report,
 * then finishes that activity.
 */
package com.galleren;

import android.content.DialogInterface;

class ReportSendListener implements DialogInterface.OnClickListener {

	final BugReportActivity activity;

	ReportSendListener(BugReportActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.sendReport();
		activity.finish();
	}
}
