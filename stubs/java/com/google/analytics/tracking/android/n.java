// Stand-in for Google Analytics Android SDK v2's EasyTracker, under the obfuscated names this app's code uses:
// a() getInstance, a(context) setContext, b() getTracker. Nothing is sent.
package com.google.analytics.tracking.android;

import android.content.Context;

public class n {
	private static final n instance = new n();
	private static final bl tracker = new bl();

	public static n a() {
		return instance;
	}

	public void a(Context context) {
	}

	public static bl b() {
		return tracker;
	}
}
