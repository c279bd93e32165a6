/*
 * Network helpers: a check that an active network is connected, and a text GET passed on to
 * NetUtils.
 */
package com.norbetra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norbetra.magfree.play.NetUtils;

public class HttpClient {
	public static int BUFFER_SIZE = 8192;
	/**
	 * This copies BUFFER_SIZE once when the class loads, so a later change to BUFFER_SIZE does not
	 * reach bufferSize.
	 */
	public static int bufferSize = BUFFER_SIZE;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null and the result is false.
		return info != null && info.isConnected();
	}

	// the body, or null on any failure
	public static String get(String url) {
		return NetUtils.downloadText(url);
	}
}
