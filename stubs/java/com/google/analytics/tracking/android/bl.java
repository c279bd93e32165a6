// Stand-in for Google Analytics Android SDK v2's Tracker, under the obfuscated names this app's code uses:
// a(category, action, label, value) sendEvent, a(category, intervalMillis, name, label) sendTiming. Nothing is sent.
package com.google.analytics.tracking.android;

public class bl {
	public void a(String category, String action, String label, Long value) {
	}

	public void a(String category, long intervalMillis, String name, String label) {
	}
}
