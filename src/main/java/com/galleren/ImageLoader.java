/*
 * Shows remote images in ImageViews, keeping decoded bitmaps behind soft references and fetching
 * misses on one background thread. display either sets a cached bitmap, or pushes a LoadRequest
 * onto the TaskStack and shows a placeholder. LoaderWorker pops requests, calls fetchBitmap,
 * caches the result and posts it back through ImageSetTask. The tasks stack is the lock shared
 * with the worker.
 */
package com.galleren;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.norbetra.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class ImageLoader {
	
	private static final String TAG = ImageLoader.class.getSimpleName();
	
	/**
	 * Maps each URL to a soft reference, so bitmaps can be reclaimed under memory pressure; a
	 * cleared reference counts as a miss.
	 */
	HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	TaskStack taskStack = new TaskStack(this);
	private Thread loaderThread = new Thread(new LoaderWorker(this));
	
	private File cacheDir;
	
	public ImageLoader(Context context) {
		loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		
		// Uses a subdirectory of external storage when it is mounted, or else the app's cache
		// directory; the directory is created if missing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			cacheDir = new File(sdDir, "data/codehenge");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}
	
	public void display(String url, Activity activity, ImageView image) {
		if (cache.containsKey(url)) {
			// The reference was cleared, so the stale entry is dropped and the URL is loaded
			// again.
			if (cache.get(url).get() == null) {
				cache.remove(url);
				enqueue(url, activity, image);
				image.setImageResource(DrawableIds.loading);
			} else {
				image.setImageBitmap(cache.get(url).get());
			}
		} else {
			enqueue(url, activity, image);
			image.setImageResource(DrawableIds.loading);
		}
	}
	
	public void load(String url, Activity activity, ImageView image) {
		display(url, activity, image);
	}
	
	public void displayImage(String url, Activity activity, ImageView image) {
		display(url, activity, image);
	}
	
	public void clear() {
		cache.clear();
		synchronized (taskStack.tasks) {
			taskStack.tasks.clear();
		}
	}
	
	private void enqueue(String url, Activity activity, ImageView image) {
		LoadRequest task = new LoadRequest(this, url, image);
		// place to the stack
		synchronized (taskStack.tasks) {
			// Older requests for the same view are dropped first, so a recycled view loads only
			// its newest URL; notifyAll wakes the waiting worker.
			taskStack.removeFor(image);
			taskStack.tasks.push(task);
			taskStack.tasks.notifyAll();
		}
		// start loader thread if not started
		if (loaderThread.getState() == Thread.State.NEW) {
			loaderThread.start();
		}
	}
	
	final Bitmap fetchBitmap(String url) {
		Bitmap bmp = null;
		// The file name is the URL's hash code in decimal, so URLs with equal hash codes share one
		// name.
		String fname = String.valueOf(url.hashCode());
		File bitmapFile = new File(AppConfig.cacheDir, fname);
		bmp = Logger.loadCached(fname, 0, 0);
		// The URL is downloaded only when the cached lookup returns null; it is read whole in
		// 1024-byte chunks, decoded and saved to disk.
		if (bmp == null) {
			try {
				URL urlToFetch = new URL(url);
				URLConnection conn = urlToFetch.openConnection();
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = input.read(buf)) != -1) {
					data.write(buf, 0, len);
				}
				input.close();
				byte[] bytes = data.toByteArray();
				data.close();
				bmp = Logger.decodeBytes(bytes, 1);
				saveBitmap(bmp, bitmapFile);
			} catch (Exception e) {
				e.printStackTrace();
				bmp = null;
			}
		}
		return bmp;
	}
	
	private void saveBitmap(Bitmap bmp, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 80 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

}
