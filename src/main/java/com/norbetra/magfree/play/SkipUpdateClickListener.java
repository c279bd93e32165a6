/*
 * Negative button of the update dialog: dismisses it and opens the main activity, skipping the
 * update for this launch.
 */
package com.norbetra.magfree.play;

import android.content.DialogInterface;

class SkipUpdateClickListener implements DialogInterface.OnClickListener {

	final VersionHandler versionHandler;

	SkipUpdateClickListener(VersionHandler versionHandler) {
		this.versionHandler = versionHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		versionHandler.loading.openMainActivity();
	}
}
