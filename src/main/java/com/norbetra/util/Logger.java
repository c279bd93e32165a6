/*
 * Static helpers for debug logging, toasts, URL joining, a hashed device id, file reading and
 * writing, bitmap decoding, and unpacking issue packages. Many methods are aliases that lead to
 * one implementation: combine and buildUrl lead to normalizeUrl, saveBytes to writeFile,
 * decodeBytes to decodeBitmap, and loadBitmap and loadCached to the file-based decodeBitmap. File
 * and bitmap work is passed on to AppUtils. copyFile and unzip share copy, whose buffer size comes
 * from Config.bufferSize.
 */
package com.norbetra.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.galleren.AppConfig;
import com.norbetra.magfree.play.AppUtils;
import com.norbetra.secure.SecurityUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Logger {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// the base is put before a relative url; an absolute url stays as it is
	public static String normalizeUrl(String base, String url) {
		// Any url containing "://" counts as absolute, and a null or empty base leaves the url as
		// it is.
		if (base == null || base.length() == 0 || url.indexOf("://") > -1)
			return url;
		return base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
	}

	public static String combine(String base, String url) {
		return normalizeUrl(base, url);
	}

	public static String buildUrl(String base, String url) {
		return normalizeUrl(base, url);
	}

	public static boolean isTouchDevice(Context context) {
		return context.getResources().getConfiguration().touchscreen != Configuration.TOUCHSCREEN_NOTOUCH;
	}

	public static String getEmail(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		// Only the first Google account is used, and "" is returned when there is none.
		if (accounts.length > 0)
			return accounts[0].name;
		return "";
	}

	// md5 of the Wi-Fi MAC address, else of the phone's device id, else ""
	public static String getUdid(Context context) {
		String deviceId = null;
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null)
				deviceId = info.getMacAddress();
		}
		// An empty value or the literal text "null" counts as no address, and the telephony id is
		// tried instead.
		if (deviceId == null || deviceId.equals("") || deviceId.equals("null")) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				deviceId = tm.getDeviceId();
			} catch (SecurityException ex) {
				// the device id is not readable by apps on newer systems
				deviceId = null;
			}
		}
		if (deviceId == null || deviceId.equals("") || deviceId.equals("null"))
			return "";
		// The raw identifier is never returned, only its MD5 string.
		return SecurityUtils.getMD5String(deviceId);
	}

	public static byte[] readFile(String path) {
		return AppUtils.readBytes(path);
	}

	public static void writeFile(byte[] data, String path) {
		AppUtils.saveBytes(data, path);
	}

	public static void saveBytes(byte[] data, String path) {
		writeFile(data, path);
	}

	public static void copyFile(File src, File dst) {
		// Both streams are closed even when copying fails. Errors are printed and not thrown, so
		// the caller cannot tell whether dst is complete.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			copy(in, out);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public static Bitmap decodeBitmap(byte[] data, int sampleSize) {
		return AppUtils.decodeBitmap(data, sampleSize);
	}

	public static Bitmap decodeBytes(byte[] data, int sampleSize) {
		return decodeBitmap(data, sampleSize);
	}

	// fileName is a file in AppConfig.cacheDir
	public static Bitmap decodeBitmap(String fileName, int width, int height) {
		return AppUtils.loadBitmap(fileName, width, height);
	}

	public static Bitmap loadBitmap(String fileName, int width, int height) {
		return decodeBitmap(fileName, width, height);
	}

	public static Bitmap loadCached(String fileName, int width, int height) {
		return decodeBitmap(fileName, width, height);
	}

	// unpacks an issue package into AppConfig.appDir/<id>/, <id> being the archive's name when id is null;
	// the files stay as the package has them (encrypted pages are decrypted by the readers)
	public static void unzip(Context context, String archivePath, String id) throws IOException {
		File archive = new File(archivePath);
		// For example, "/sdcard/1234.zip" gives id "1234". A name whose only dot is at index 0
		// keeps its whole name, because the dot must be past index 0.
		if (id == null) {
			id = archive.getName();
			if (id.lastIndexOf('.') > 0)
				id = id.substring(0, id.lastIndexOf('.'));
		}
		File dir = new File(AppConfig.appDir, id);
		// The trailing separator means a sibling folder such as "12345" does not pass the prefix
		// check for "1234".
		String base = dir.getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(new FileInputStream(archive));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				// an entry may not leave the issue folder
				if (!file.getCanonicalPath().startsWith(base))
					continue;
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created here too, because a zip does not have to list a
				// directory entry before the files inside it.
				file.getParentFile().mkdirs();
				OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
				try {
					// The zip stream reports end of data at the end of the current entry, so copy
					// writes just this entry.
					copy(zis, out);
				} finally {
					out.close();
				}
			}
		} finally {
			zis.close();
		}
	}

	// a legacy package: datFileName is a zip in AppConfig.appDir
	public static void processIssueFile(Context context, String datFileName, String id) throws IOException {
		// The package name is resolved against AppConfig.appDir before unpacking.
		unzip(context, new File(AppConfig.appDir, datFileName).getAbsolutePath(), id);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// The size is read on every call, so a change to Config.bufferSize affects later copies.
		byte[] buffer = new byte[Config.bufferSize];
		int len;
		// read returns -1 only at the end of the stream, and each pass writes just the len bytes
		// read.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
