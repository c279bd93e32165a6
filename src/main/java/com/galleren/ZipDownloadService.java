/*
 * Runs issue downloads and cache cleanup one intent at a time on the IntentService worker thread,
 * chosen by the FLAG extra: 0 downloads, 2 cleans the cache, 3 calls clearPending, and 1 stops.
 * onStartCommand runs as each intent arrives and sets stopId at once for a stop. That ends a
 * running download loop and makes the handler skip queued work. When the stop intent itself is
 * handled, a matching stopId is cleared. Progress is broadcast as -1 for failure, 0 to 99 while
 * running, and 100 when done.
 */
package com.galleren;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import com.norbetra.util.HttpClient;
import com.norbetra.util.Logger;

public class ZipDownloadService extends IntentService {
	
	private static final String logTag = ZipDownloadService.class.getSimpleName();
	/**
	 * 0 means no stop is requested. It is volatile because onStartCommand writes it and the worker
	 * thread reads it.
	 */
	private volatile long stopId = 0;

	public ZipDownloadService() {
		super("ZipDownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A stop intent clears stopId only if no later stop has replaced it, which lets intents
		// queued after it run.
		int flag = intent.getExtras().getInt("FLAG");
		Logger.debug(logTag, "onHandleIntent --> flag = " + flag);
		if(flag == 1) {
			long id = intent.getExtras().getLong("STOP_ID");
			if(id == stopId)
				stopId = 0;
			
		} else {
			if(stopId == 0) {
				if(flag == 0) {
					String id = intent.getExtras().getString("ISSUE_ID");
					String url = intent.getExtras().getString("ISSUE_URL");
					// An issue counts as present if its folder exists, or its .pdf file for PDF
					// links; in that case nothing is downloaded or broadcast.
					File issue = new File(AppConfig.appDir, id);
					if (url.endsWith(".pdf"))
						issue = new File(AppConfig.appDir, id + ".pdf");
					
					if(!issue.exists()) {
						try {
							// Audio is unpacked for EPUB links or when the ISSUE_VOICE extra is
							// present; any exception from the download is swallowed.
							downloadZip(id, url, url.endsWith(".epub") || intent.getExtras().containsKey("ISSUE_VOICE"));
						} catch (Exception e) {
						}
					}
				}else if(flag == 2) {
					cleanCache();
				}else if(flag == 3) {
					clearPending();
				}
				
			}
			
		}
			
	}

	/**
	 * Sets stopId before the intent is queued, so a stop takes effect while an earlier download is
	 * still running.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		int flag =  intent.getExtras().getInt("FLAG");
		if(flag == 1) {
			stopId = intent.getExtras().getLong("STOP_ID");
		}
			
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
	}

	private boolean isNetworkAvailable() {
		return HttpClient.isNetworkAvailable(getApplicationContext());
	}

	private void downloadZip(String id, String uri, boolean loadAudio) {
		Logger.debug(logTag, "download zip id = " + id + " url=" + uri);
		// zip file
		String zipFile = id + ".zip";
		// pdf file
		if (uri.endsWith(".pdf")){
			zipFile = id + ".pdf";
		} else if (uri.endsWith(".epub")){
			zipFile = id + ".epub";
		}
		
		InputStream iStream = null;
		HttpURLConnection rangeConnection = null;
		FileOutputStream fostream = null;
		try {
			// partial file
			File temp = new File(AppConfig.appDir, zipFile + ".part");
			// full file.
			File store = new File(AppConfig.appDir, zipFile);
			// Canonical-path checks keep the id-derived paths inside the app directory; otherwise
			// the download is reported as failed.
			if (!isWithinAppDir(new File(AppConfig.appDir, id))
					|| !isWithinAppDir(temp) || !isWithinAppDir(store)) {
				sendProgress(id, -1);
				return;
			}
			byte[] buffer;
			long total = 0;
			long received = 0;

			// Without a network connection nothing is downloaded or broadcast.
			if (isNetworkAvailable()) {
				// check truth file size.
				URL url = new URL(uri);
				// This first plain GET only learns the full size. A non-200 reply leaves total at
				// 0 and an unknown length gives -1; both are reported as failures.
				HttpURLConnection httpConnection = (HttpURLConnection) url
						.openConnection();
				httpConnection.setConnectTimeout(15000);
				httpConnection.setReadTimeout(10000);
				httpConnection.setRequestProperty("Accept-Encoding",
						"identity");
				httpConnection.setRequestMethod("GET");

				httpConnection.connect();

				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) 
					total = httpConnection.getContentLength();
				
				httpConnection.disconnect();
				if (total <= 0) {
					// no package to download
					sendProgress(id, -1);
					return;
				}
				
				// if fill file exist, check length.
				if (store.exists()) {
					// A complete file of the right size counts as done; a file of any other size
					// is deleted and downloaded again.
					if (store.length() == total) {
						sendProgress(id, 100);
						return; // finished
					} else {
						// clean and redownload
						store.delete();
					}
				}

				// A part file longer than the remote file is restarted; a shorter one is appended
				// to, resuming at its length.
				if (temp.exists()) {
					if (temp.length() > total) {
						temp.delete();
						fostream = new FileOutputStream(temp, false);
					} else {
						// resume download
						received = temp.length();
						fostream = new FileOutputStream(temp, true);
					}

				} else {
					// create new temp
					fostream = new FileOutputStream(temp, false);
				}

				Logger.debug("Reader", "donwloaded length=" + received);

				URL rangeUrl = new URL(uri);
				// Each pass requests the remaining bytes with a Range header, and passes repeat
				// while bytes are missing, the network is up and no stop is set.
				while (isNetworkAvailable() && received < total
						&& stopId == 0) {

					rangeConnection = (HttpURLConnection) rangeUrl
							.openConnection();
					rangeConnection.setConnectTimeout(15000);
					rangeConnection.setReadTimeout(10000);
					rangeConnection
							.addRequestProperty(
									"Range",
									String.format("bytes=%d-%d",
											received, total));
					rangeConnection.setRequestProperty("Connection",
							"Keep-Alive");

					rangeConnection.setRequestMethod("GET");
					rangeConnection.connect();
					if (rangeConnection.getResponseCode() == HttpURLConnection.HTTP_OK) { // the whole file, not the range asked for
						// Emptying the part file and the counter makes the full body be written
						// from the start.
						fostream.getChannel().truncate(0);
						received = 0;
					}


					iStream = rangeConnection.getInputStream();
					while (isNetworkAvailable()&& stopId == 0) {
						// The buffer never exceeds the bytes still missing, so nothing past total
						// is written. Once received equals total the buffer is empty, read returns
						// 0, and the loop ends.
						if (total - received > HttpClient.BUFFER_SIZE)
							buffer = new byte[HttpClient.BUFFER_SIZE];
						else
							buffer = new byte[(int) (total - received)];
						int bytesRead = iStream.read(buffer);

						if (bytesRead == -1 || bytesRead == 0) {
							sendProgress(id, 99);
							break;
						}

						fostream.write(buffer, 0, bytesRead);
						fostream.flush();

						received += bytesRead;
						// Percent done, capped at 99 until the file is renamed and unpacked; 512
						// of 1024 bytes gives 50.
						int downRate = (int) Math.floor(received * 100
								/ total);
						sendProgress(id,
								downRate == 100 ? 99 : downRate);
					}
					iStream.close();
					rangeConnection.disconnect();
					Logger.debug("Reader", "Zip file size=" + total + ", download size=" + temp.length());
				}// end while
				
				fostream.close();
				Logger.debug("Reader", "Zip file size=" + total + ", temp size=" + temp.length());
				// 检查temp与总长度一致
				if (total == temp.length()) {
					// 1. rename temp to full file
					temp.renameTo(store);
					// unzip zip or epub
					if (uri.endsWith(".zip") || uri.endsWith(".epub")) {
						// The issue id is passed to the unzip call only when audio is wanted;
						// otherwise null is passed.
						if(loadAudio) {
							Logger.unzip(getApplicationContext(), store.getAbsolutePath(),id);
						} else {
							Logger.unzip(getApplicationContext(), store.getAbsolutePath(),null);
						}
						
						// The archive is removed after unpacking, and the unpacked folder is what
						// onHandleIntent later treats as present.
						store.delete();
					}

					// complete
					sendProgress(id, 100);

				}else if(total < temp.length()) {
					// delete trash temp file.
					temp.delete();
					sendProgress(id, -1);
				} else {
					// A shorter part file, left by a stop or a lost connection, is kept so the
					// next request resumes from it.
					sendProgress(id, -1);
				}

			}// end if

		} catch (IOException e) {
			// I/O failures report -1; the finally block disconnects and closes the part file.
			sendProgress(id, -1);
			e.printStackTrace();
		} finally {
			if (rangeConnection != null)
				rangeConnection.disconnect();
			try {
				if (fostream != null)
					fostream.close();
			} catch (IOException e) {
			}
		}

	}
	
	private void clearPending() {
	}
	
	/**
	 * Appending the separator stops a sibling path such as appDir2 from matching appDir.
	 */
	private static boolean isWithinAppDir(File file) throws IOException {
		File base = AppConfig.appDir != null ? AppConfig.appDir : new File("");
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}
	
	/**
	 * Deletes entries in the cache directory last modified more than 7 days ago (604,800,000 ms),
	 * keeping .nomedia; non-empty subdirectories are not removed.
	 */
	private void cleanCache() {
		if (AppConfig.cacheDir != null) {
			Date date = new Date();
			File[] files = AppConfig.cacheDir.listFiles();
			if (files != null) {
				Logger.debug("Reader", "cache file count -> " + files.length);
				for (File file : files) {
					if ((date.getTime() - file.lastModified()) > 1000 * 60 * 60 * 24 * 7) {
						if(!file.getName().equals(".nomedia")){
							file.delete();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Broadcasts the issue id and progress with the UPDATE_PROGRESS action for any registered
	 * receiver.
	 */
	private void sendProgress(String id, int progress) {
		Intent in = new Intent();
		in.putExtra("ISSUE_ID", id);
		in.putExtra("PROGRESS", progress);
		in.setAction("com.norbetra.UPDATE_PROGRESS");
		sendBroadcast(in);
	}

}
