package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the config message on the loading screen, copies its values into AppConfig, then
 * compares NowVersion with the installed versionCode. An older install gets a dialog that offers
 * the update or lets the user skip it. Every other outcome, including a parse failure, opens the
 * main activity.
 */
class VersionHandler extends Handler {

	final GLLoading loading;

	VersionHandler(GLLoading loading) {
		this.loading = loading;
	}

	@Override
	public void handleMessage(Message msg) {
		// set to null
		loading.checkTask = null;
		// parse
		switch (msg.what) {
			// Code 512 carries the config bundle from ConfigLoader; other codes go straight to the
			// version check with the current AppConfig values.
			case 512:
				final Bundle bundle = msg.getData();
				if (bundle == null)
					break;
				AppConfig.nowVersion = bundle.getString("NowVersion");
				AppConfig.updateUrl = bundle.getString("UpdateVerURL");
				AppConfig.twXmlUrl = bundle.getString("TWXML");
				AppConfig.cnXmlUrl = bundle.getString("CNXML");
				AppConfig.hkXmlUrl = bundle.getString("HKXML");
				AppConfig.autoLogin = bundle.getString("AutoLogin");
				AppConfig.coverUrl = bundle.getString("Cover");
				AppConfig.zipUrl = bundle.getString("Zip");
				AppConfig.channelUrl = bundle.getString("Channel");
				AppConfig.magChannelUrl = bundle.getString("MagChannel");
				AppConfig.shareLink = bundle.getString("ShareLink");
				AppConfig.viewerCountUrl = bundle.getString("ViewerCount");
				break;
		}

		// check version
		if (!AppConfig.nowVersion.equals("") && !AppConfig.updateUrl.equals("")) {
			try {
				PackageInfo packInfo = loading.getPackageManager().getPackageInfo(loading.getPackageName(), 0);
				// NowVersion must be an integer string; e.g. "12" against versionCode 10 shows the
				// dialog, while versionCode 12 or higher opens main.
				int needVer = Integer.parseInt(AppConfig.nowVersion);
				int nowVer = packInfo.versionCode;
				if (nowVer < needVer)
					new AlertDialog.Builder(loading).setMessage(R.string.msg_has_new_version).setOnCancelListener(new SkipUpdateCancelListener(this)).setNegativeButton(R.string.btn_cancel, new SkipUpdateClickListener(this)).setPositiveButton(R.string.btn_ok, new UpdateClickListener(this)).show();
				else
					loading.openMainActivity();
			} catch (Exception e) {
				// A non-numeric version or missing package info lands here and still opens main
				// instead of stopping the launch.
				e.printStackTrace();
				loading.openMainActivity();
			}
		} else {
			// open main activity
			loading.openMainActivity();
		}
	}
}
