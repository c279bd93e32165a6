/*
 * Background loop that waits for LoadRequests on the ImageLoader's stack, fetches each bitmap,
 * caches it and posts it to the UI thread.
 */
package com.galleren;

import android.app.Activity;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class LoaderWorker implements Runnable {
	
	final ImageLoader loader;

	LoaderWorker(ImageLoader il) {
		loader = il;
	}

	public void run() {
		try {
			while (true) {
				synchronized (loader.taskStack.tasks) {
					if (loader.taskStack.tasks.size() == 0) {
						loader.taskStack.tasks.wait();
					}
				}
				if (loader.taskStack.tasks.size() != 0) {
					LoadRequest lr = null;
					synchronized (loader.taskStack.tasks) {
						if (loader.taskStack.tasks.size() == 0)
							continue; // emptied by clear()
						// pop takes the newest request, so the most recently displayed view loads
						// first.
						lr = loader.taskStack.tasks.pop();
					}
					Bitmap bmp = loader.fetchBitmap(lr.url);
					// A null result is cached too, and display then treats it as cleared and
					// queues the URL again.
					loader.cache.put(lr.url, new SoftReference<Bitmap>(bmp));
					Object tag = lr.view.getTag();
					// The bitmap is applied only while the view's tag still equals this URL, so
					// reused views are skipped; the tag must be a String.
					if (tag != null 
							&& ((String) tag).equals(lr.url)) {
						ImageSetTask bitmapDisplayingTask = 
							new ImageSetTask(loader, bmp, lr.view);
						Activity activity = (Activity) lr.view.getContext();
						activity.runOnUiThread(bitmapDisplayingTask);
					}
				}
				if (Thread.interrupted()) {
					break;
				}
			}
		} catch (InterruptedException e) {
		}
	}

}
