/*
 * Starts the given intent from the loading activity with a left-push transition, then finishes the
 * loading activity so it leaves the back stack.
 */
package com.norbetra.magfree.play;

import android.content.Intent;

class StartActivityRunnable implements Runnable {
	final GLLoading loading;
	final Intent intent;

	StartActivityRunnable(GLLoading loading, Intent intent) {
		this.loading = loading;
		this.intent = intent;
	}

	@Override
	public void run() {
		// start activity
		loading.startActivity(intent);
		// animation
		loading.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// finish
		loading.finish();
	}
}
