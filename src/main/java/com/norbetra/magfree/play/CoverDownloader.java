/*
 * Downloads a cover image in the background into a file under the story view's image directory,
 * named from the URL so a later request for the same URL finds the cached copy. doInBackground
 * does the fetch on a worker thread, and onPostExecute then calls updateCover on the UI thread,
 * which posts the view's pending runnable on its handler. A body is written to disk only when its
 * size matches the reported length, or when no length was given and the task was not cancelled.
 */
package com.norbetra.magfree.play;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.norbetra.util.HttpClient;
import com.norbetra.util.Logger;

public class CoverDownloader extends AsyncTask<String, Void, String> {
	final StoryView view;
	private int attempts = 0;
	public volatile boolean cancelled = false;

	public CoverDownloader(StoryView view) {
		this.view = view;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String url) {
		updateCover(url);
	}

	protected void updateCover(String url) {
		Logger.log("StoryView", "download > updateCover");
		// The url argument is not read; the view's pendingRunnable runs 500 ms later on the view's
		// handler whatever the download outcome was.
		view.handler.postDelayed(view.pendingRunnable, 500);
	}

	@Override
	protected String doInBackground(String... args) {
		HttpURLConnection conn = null;
		for (String url : args) {
			String fname = AppUtils.md5(url);
			// The file name is AppUtils.md5 of the URL, so the same URL always maps to the same
			// file.
			File location = new File(view.imageFile, fname);
			Logger.log("StoryView", "url=" + url + ", save to " + location.getAbsolutePath());
			// When the file already exists its path is returned at once, and any later URLs in
			// args are not tried.
			if (location.exists()) {
				return location.getAbsolutePath();
			}

			try {
				long time = System.currentTimeMillis();
				conn = (HttpURLConnection) (new URL(url)).openConnection();
				conn.setConnectTimeout(15000); // timeout in 15 seconds
				conn.setReadTimeout(1000 * 10); // timeout in 10 seconds
				// Asking for identity encoding keeps the body uncompressed, so the byte count can
				// be compared with Content-Length below.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.setRequestMethod("GET");
				conn.connect();

				// getContentLength gives -1 when the header is absent; a length of 0 skips reading
				// entirely.
				long size = conn.getContentLength();
				int responseCode = conn.getResponseCode();
				if (responseCode == 200 && size != 0) {
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[HttpClient.bufferSize];
					int len = -1;
					while ((len = in.read(buffer)) != -1) {
						// Checking cancellation once per buffer stops a cancelled task early; the
						// partial bytes then fail the completeness check and are not saved.
						if (isCancelled()) {
							break;
						}

						bos.write(buffer, 0, len);
					}
					in.close();
					buffer = bos.toByteArray();
					bos.close();

					// only a complete download is cached (no length given: the whole body unless cancelled)
					if (buffer.length == size || (size < 0 && !isCancelled())) {
						Logger.saveBytes(buffer, location.getAbsolutePath());
					}
				}
			} catch (IOException e) {
				// Any I/O failure returns null; after a fresh download the loop also ends in the
				// final null, so a path is returned only for a file that was already cached.
				return null;
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}
		return null;
	}
}
