/*
 * Process-wide uncaught-exception handler. When the network is up, it builds a text report of
 * device, app version and screen details plus the stack trace, opens BugReportActivity with it,
 * and then exits the process. install must receive an Activity context, because the report casts
 * the stored context to Activity to read the display metrics.
 */
package com.galleren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.norbetra.util.HttpClient;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashReporter instance = new CrashReporter();
	private Context context;

	private CrashReporter() {

	}

	public static CrashReporter getInstance() {
		return instance;
	}

	public void install(Context context) {
		this.context = context;

		// The previous default handler is saved only on the first install, so repeated calls do
		// not record this reporter as its own predecessor.
		if (defaultHandler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		sendReport(ex);
		// Exits with status 10 once the report step returns.
		System.exit(10);
	}

	private boolean sendReport(Throwable ex) {
		if (ex == null)
			return true;

		if (HttpClient.isNetworkAvailable(context)) {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				int versionCode = pi.versionCode;
				String versionName = pi.versionName;

				DisplayMetrics dm = new DisplayMetrics();
				Activity activity = (Activity) this.context;
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

				// Screen size in inches comes from pixels over dpi, with each side floored to
				// whole inches first. For 1080x1920 at 480 dpi the sides are 2 and 4, so the
				// diagonal prints as 4.5.
				double x = Math.floor((double) dm.widthPixels / dm.densityDpi);
				double y = Math.floor((double) dm.heightPixels / dm.densityDpi);
				double d = Math.sqrt((x * x) + (y * y));
				DecimalFormat format = new DecimalFormat("##0.0");

				StringWriter result = new StringWriter();
				result.append("Andorid Version: " + Build.VERSION.SDK_INT + "\n");
				result.append("Manufacturer: " + Build.MANUFACTURER + "\n");
				result.append("Model: " + Build.MODEL + "\n");
				result.append("PackageName: " + this.context.getPackageName() + "\n");
				result.append("App Version: " + versionName + "(" + versionCode + ")\n");
				result.append("Screen Size: " + format.format(d) + "\n");
				result.append("Screen Resolution: " + dm.widthPixels + "x" + dm.heightPixels + "\n");
				result.append("Density: " + dm.densityDpi + "\n\n");

				ex.printStackTrace(new PrintWriter(result));
				System.err.println(result);

				String subject = "Bug Report for [" + this.context.getPackageName() + "]";
				Intent intent = new Intent(this.context, BugReportActivity.class);
				intent.putExtra("subject", subject);
				intent.putExtra("stacktrace", result.toString());
				this.context.startActivity(intent);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			// Without a network, no report activity is started.
			return false;
		}

		return false;
	}

}
