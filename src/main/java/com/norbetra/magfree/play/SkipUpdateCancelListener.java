/*
 * When the update dialog is cancelled, such as with the back button, dismisses it and continues to
 * the main activity without updating.
 */
package com.norbetra.magfree.play;

import android.content.DialogInterface;

class SkipUpdateCancelListener implements DialogInterface.OnCancelListener {

	final VersionHandler versionHandler;

	SkipUpdateCancelListener(VersionHandler versionHandler) {
		this.versionHandler = versionHandler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		versionHandler.loading.openMainActivity();
	}
}
