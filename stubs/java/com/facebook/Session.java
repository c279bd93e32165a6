// Stand-in for the Facebook Android SDK 3.x com.facebook.Session. No sign-in ever happens, so there is no active session.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
	public static Session getActiveSession() {
		return null;
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
