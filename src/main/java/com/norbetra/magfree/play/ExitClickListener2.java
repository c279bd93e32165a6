/*
 * OK button of the config failure dialog: dismisses the dialog and finishes the loading activity
 * that the config loader belongs to.
 */
package com.norbetra.magfree.play;

import android.content.DialogInterface;

/**
 * Listener for exiting application.
 *
 */
class ExitClickListener2 implements DialogInterface.OnClickListener {
	
	final ConfigLoader configLoader;
	
	ExitClickListener2(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		configLoader.loading.finish();
	}
}
