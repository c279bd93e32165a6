// Stand-in for Google Analytics Android SDK v2's com.google.analytics.tracking.android.Tracker. Nothing is sent.
package com.google.analytics.tracking.android;

public class Tracker {
	public void sendEvent(String category, String action, String label, Long value) {
	}

	public void sendTiming(String category, long intervalInMilliseconds, String name, String label) {
	}
}
