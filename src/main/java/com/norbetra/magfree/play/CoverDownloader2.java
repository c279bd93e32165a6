/*
 * Downloads a channel cover image in the background into the cache directory, under the MD5 of its
 * URL. If the cache file already exists, the download is skipped. Then, on the UI thread, it
 * schedules the view's coverRunnable half a second later so the view can pick the file up.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CoverDownloader2 extends AsyncTask<String, Void, String> {

	private int retryCount = 0;
	public volatile boolean active = false;

	final ChannelView view;

	public CoverDownloader2(ChannelView view) {
		this.view = view;
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the first argument, the image URL, is used.
		return downloadCover(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		onCoverDownloaded(result);
	}

	@Override
	protected void onPreExecute() {}

	protected String downloadCover(String... params) {
		AppUtils.log("ChannelView", "cover url="+params[0]);

		// The cache name must match the one CoverUpdater computes from imageUrls[0], or the saved
		// file is never found.
		final String fileUrl = AppUtils.md5(params[0]);
		final File file = new File(com.galleren.AppConfig.cacheDir, fileUrl);
		if(!file.exists()) {
			InputStream is = null;
			HttpURLConnection conn = null;
			ByteArrayOutputStream os = null;
			long currentTime = 0;
			try {
				currentTime = System.currentTimeMillis();
				conn = (HttpURLConnection)new URL(params[0]).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(10000);
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.setRequestMethod("GET");
				conn.connect();
				// getContentLength gives -1 when the server sends no length; that passes this
				// check but can never equal a real byte count below, so such a body is not saved.
				long fileSize = conn.getContentLength();
				if(conn.getResponseCode() == 200 && fileSize != 0) {
					is = conn.getInputStream();
					os = new ByteArrayOutputStream();
					byte[] data = new byte[NetUtils.BUFFER_SIZE];
					// Cancelling the task stops the reading early; the truncated data then fails
					// the length check and is not saved.
					for(int r; ((r = is.read(data)) != -1 && !this.isCancelled());)
						os.write(data, 0, r);
					is.close();
					data = os.toByteArray();
					os.close();
					os = null;
					// save only when the whole file arrived
					if(data.length == fileSize) {
						AppUtils.log("ChannelView", "save image > "+file.getAbsolutePath());
						AppUtils.saveBytes(data, file.getAbsolutePath());
					}
				}
			}
			catch(IOException exc) {}
			finally {
				if(conn != null)
					conn.disconnect();
			}
		}
		else {
			// A cached file returns its path without any network access; after a download attempt
			// the result is null.
			return file.getAbsolutePath();
		}
		return null;
	}

	/**
	 * The result is ignored: the cover runnable is scheduled the same way whether the file was
	 * cached, saved or not fetched.
	 */
	protected void onCoverDownloaded(String result) {
		AppUtils.log("ChannelView", "download > updateCover");
		view.handler.postDelayed(view.coverRunnable, 500);
	}
}
