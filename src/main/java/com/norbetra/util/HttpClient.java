package com.norbetra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
	public static int BUFFER_SIZE = 8192;
	public static int bufferSize = BUFFER_SIZE;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestMethod("GET");
			conn.connect();

			long contentLength = conn.getContentLength();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || contentLength == 0)
				return null;

			InputStream source = conn.getInputStream();
			ByteArrayOutputStream temp = new ByteArrayOutputStream();
			byte[] data = new byte[BUFFER_SIZE];
			int len;
			while ((len = source.read(data)) != -1) {
				temp.write(data, 0, len);
			}
			source.close();
			data = temp.toByteArray();

			if (data.length != contentLength)
				return null;
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
