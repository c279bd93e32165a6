package com.galleren;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

// started by CrashReporter after a crash: asks whether to send the stack trace to the log server
public class BugReportActivity extends Activity {

	String stackTrace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stack trace comes in the "stacktrace" extra and stays null without it.
		stackTrace = getIntent().getStringExtra("stacktrace");
		new AlertDialog.Builder(this)
				.setTitle(StringIds.msg_title_information)
				.setMessage(StringIds.msg_application_crash)
				.setCancelable(false)
				.setPositiveButton(StringIds.btn_report, new ReportSendListener(this))
				.setNegativeButton(StringIds.btn_cancel, new DismissAndFinishListener(this))
				.show();
	}

	void sendReport() {
		new SystemLogSender(this).start();
	}
}
