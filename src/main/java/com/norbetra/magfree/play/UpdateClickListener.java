/*
 * Positive button of the update dialog: opens AppConfig.updateUrl, which VersionHandler reads from
 * UpdateVerURL, with an ACTION_VIEW intent, then finishes the loading activity. NEW_TASK lets the
 * viewer start in its own task.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateClickListener implements DialogInterface.OnClickListener {

	final VersionHandler versionHandler;

	UpdateClickListener(VersionHandler versionHandler) {
		this.versionHandler = versionHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.updateUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// open browser
		versionHandler.loading.startActivity(intent);
		// close app
		versionHandler.loading.finish();
	}
}
