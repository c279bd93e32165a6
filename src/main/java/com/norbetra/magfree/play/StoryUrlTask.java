/*
 * Sends a GET with a story id and the device id to AppConfig.viewerCountUrl from a background
 * task. request builds the URL, connects and reads only the response code. Its result is always
 * null, and onPostExecute forwards it to onResult, which subclasses can override.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class StoryUrlTask extends AsyncTask<String, Void, String> {
	private Context context;

	public StoryUrlTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String url) {
		onResult(url);
	}

	protected void onResult(String url) {
		super.onPostExecute(url);
	}

	/**
	 * args[0] = story id
	 */
	@Override
	protected String doInBackground(String... args) {
		return request(args);
	}

	protected String request(String... args) {
		String result = null;
		HttpURLConnection conn = null;
		try {
			String url = AppConfig.viewerCountUrl;
			// args[0] must exist; an empty args array throws ArrayIndexOutOfBoundsException, which
			// the IOException catch does not cover.
			url += "?story_id=" + args[0];

			// === add client info ===
			url += "&udid=" + AppUtils.getDeviceId(context);
			conn = (HttpURLConnection) (new URL(url)).openConnection();
			conn.setConnectTimeout(15000); // timeout in 15 seconds
			conn.setReadTimeout(15000); // timeout in 15 seconds
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			// Redirects are not followed, so a redirect response ends the request at the first
			// hop.
			conn.setInstanceFollowRedirects(false);
			conn.connect();

			// the request is only sent; the response is not used
			conn.getResponseCode();
		} catch (IOException e) {
			result = null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}
}
