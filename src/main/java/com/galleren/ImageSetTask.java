/*
 * Sets a fetched bitmap on its ImageView, or the loading placeholder when the fetch gave null;
 * LoaderWorker runs it on the UI thread.
 */
package com.galleren;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageSetTask implements Runnable {
	
	final ImageLoader loader;
	Bitmap bitmap;
	ImageView view;
	
	public ImageSetTask(ImageLoader il, Bitmap bmp, ImageView iv) {
		loader = il;
		bitmap = bmp;
		view = iv;
	}

	@Override
	public void run() {
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(DrawableIds.loading);
		}
	}

}
