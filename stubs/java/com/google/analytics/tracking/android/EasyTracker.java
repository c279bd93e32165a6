// Stand-in for Google Analytics Android SDK v2's com.google.analytics.tracking.android.EasyTracker. Nothing is sent.
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public void setContext(Context context) {
	}

	public static Tracker getTracker() {
		return tracker;
	}
}
