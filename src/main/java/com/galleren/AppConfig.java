/*
 * Holds app-wide settings as static fields shared across the process: tag and channel, storage
 * folders, screen and device traits, and a set of URL and flag fields. init has to run first,
 * because it sets the tag and channel that getStorageFolder, getPrefsName and getVoicePrefsName
 * build on. It also fills the screen, device and storage fields. The URL fields are not assigned
 * here.
 */
package com.galleren;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.norbetra.secure.SecurityUtils;
import com.norbetra.util.Logger;

import com.norbetra.magfree.play.MenuData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppConfig {
	private static String appTag = "MagV";

	private static String channel = "play";

	public static final String[] appConfigUrls = {
			"http://blob.config.example/appconfig/",
			"http://dl.mirror.example/appconfig/",
			"http://aws.config.example/appconfig/",
	};

	public static final String[] configKeys = {
			"NowVersion", "UpdateVerURL", "TWXML", "TWBannerURL", "TWDailyCountBase",
			"HKXML", "HKBannerURL", "HKDailyCountBase", "CNXML", "CNBannerURL", "CNDailyCountBase",
			"XMLManager", "Category", "NovelXML", "NovelCategory",

			"BannerHOST",
			"QA",
			"AutoLogin",
			"LogRead",
			"LogDownload",
			"RequestDownloadCount",
			"RequestReadingCount",

			"MagInfoXML", "Search", "BookInfoXML",

			"Cover", "Zip",
			"trialRootPath",

			"Promo", "Binder", "Register", "Confirm",
			"Password", "ATM", "Store", "Order",
			"CreditCard", "FinishPage", "CancelSubs",

			"PushNotifi",
			"Transaction",
			"Promotion",
			 "TrialPercent","EpubTrialPercert",
			"MagId",
			"Advert",
			
			"BookBlock",
			"MagBlock",
			"OnlineButton",
			"OnlineLog"	
	};
	
	public static File storageRoot = null;
	public static File cacheDir = null;

	public static String packageName = "com.norbetra.play";
	public static float screenDensity;
	public static float screenWidthDp;
	public static boolean isTouchScreen = false;
	/**
	 * 0 for a touch device, 1 for a device with a touchscreen that Logger.isTouchDevice rejects,
	 * and 2 for a TV or a device with no touchscreen. Set by init.
	 */
	public static int deviceType = 0;
	public static int bufferSize = 2048;
	public static boolean isLargeScreen = true;
	public static SecurityUtils security = null;
	public static File appDir = null;

	public static String nowVersion = "";
	public static String updateUrl = "";
	public static String twXmlUrl, cnXmlUrl, hkXmlUrl;
	public static String autoLogin, coverUrl, zipUrl, discoverMainUrl;
	public static String channelUrl, channelV2Url, magChannelUrl, magChannelV2Url;
	public static String shareLink, viewerCountUrl, unitLinkCount = "", logPeriodUrl;
	public static String advertUrl;
	public static boolean needDecrypt = false;
	public static List<MenuData> menuList = new ArrayList<MenuData>();
	public static boolean enabled = true;
	public static boolean online = true;
	public static int mode;
	public static int currentPage;
	public static Object session;
	public static String magBlockUrl;

	public static void init(Context context, String tag, String ch) {
		appTag = tag;
		channel = ch;
		security  = new SecurityUtils(context);
		packageName = "com.norbetra.play";

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height are taken as the shorter and longer sides, so the result does not
		// depend on orientation. On a 1920x1080 screen at density 3.0, width is 1080 and
		// screenWidthDp is 360.
		int width = Math.min(dm.heightPixels, dm.widthPixels);
		int height = Math.max(dm.heightPixels, dm.widthPixels);
		screenDensity = dm.density;
		screenWidthDp = (float) width / dm.density;
		Logger.log("Viewer", "density = " + dm.density);
		Logger.log("Viewer", "screen width = " + width + ", height=" + height);
		PackageManager pm = context.getPackageManager();

		if (pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
			if (pm.hasSystemFeature("com.google.android.tv")) {
				deviceType = 2;
			} else {
				deviceType = Logger.isTouchDevice(context) ? 0 : 1;
			}
		} else {
			deviceType = 2;
		}

		isTouchScreen = deviceType == 0;
		// A screen counts as large only when its short side is at least 240 pixels and its long
		// side at least 480. A 240x320 screen gives false because 320 is below 480.
		isLargeScreen = width < 240 || height < 480 ? false : true;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File extStorageDir = Environment.getExternalStorageDirectory();
			// The folder is named tag.channel, so tag MagV with channel play gives MagV.play under
			// external storage.
			storageRoot = new File(extStorageDir, getStorageFolder());
			if (!storageRoot.exists()) {
				if (!storageRoot.mkdir()) {
				}
				// The .nomedia marker is written only when the folder is first created. A failure
				// to create it is printed and skipped.
				File storageNoMedia = new File(storageRoot, ".nomedia");
				try {
					storageNoMedia.createNewFile();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			cacheDir = new File(storageRoot, "cache");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
				File cacheNoMedia = new File(cacheDir, ".nomedia");
				try {
					cacheNoMedia.createNewFile();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			// Without mounted external storage, the app's internal files and cache directories are
			// used instead, and no .nomedia files are made.
			storageRoot = context.getFilesDir();
			cacheDir = context.getCacheDir();
		}
		// appDir always ends up equal to storageRoot.
		appDir = storageRoot;
	}

	public static String getStorageFolder() {
		return appTag + "." + channel;
	}

	public static String getPrefsName() {
		return appTag + "Prefs";
	}

	public static String getVoicePrefsName() {
		return appTag + "VoicePrefs";
	}

	public static String getAppTag() {
		return appTag;
	}

	public static String getChannel() {
		return channel;
	}
}
