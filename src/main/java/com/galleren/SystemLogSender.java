/*
 * Background thread that makes one GET request to a log endpoint. The request carries the bug
 * report activity's stack trace, the package name, the upper-cased manufacturer, the model and the
 * ISO country code of the default locale as query parameters. Any failure is printed and the
 * thread ends.
 */
package com.galleren;

import android.os.Build;

import com.norbetra.util.HttpClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

class SystemLogSender extends Thread {

	final BugReportActivity activity;

	SystemLogSender(BugReportActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			String packageName = activity.getPackageName();
			String manufactur = Build.MANUFACTURER.toUpperCase();
			String model = Build.MODEL;
			String country = Locale.getDefault().getISO3Country();

			manufactur = URLEncoder.encode(manufactur, "utf-8");
			model = URLEncoder.encode(model, "utf-8");

			String stackTraceString = activity.stackTrace;
			// The trace is URL-encoded as UTF-8 so that newlines and symbols survive in the query
			// string.
			stackTraceString = URLEncoder.encode(stackTraceString, "utf-8");

			StringBuilder sb = new StringBuilder();
			sb.append("http://log.server.example/Android/SystemLog.aspx?");
			sb.append("packagename=" + packageName + "&manufacture=" + manufactur + "&model=" + model + "&location=" + country + "&message="
					+ stackTraceString);
			HttpClient.get(sb.toString());

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
