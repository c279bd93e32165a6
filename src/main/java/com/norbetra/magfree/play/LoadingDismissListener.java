/*
 * Dialog button handler that dismisses its dialog and finishes the loading activity, ending the
 * launch flow.
 */
package com.norbetra.magfree.play;

import android.content.DialogInterface;

/**
 * Listener that exit from loading activity.
 *
 */
class LoadingDismissListener implements DialogInterface.OnClickListener {

	final GLLoading loading;

	LoadingDismissListener(GLLoading loading) {
		this.loading = loading;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		loading.finish();
	}
}
