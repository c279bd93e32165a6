/*
 * Pairs one image URL with the ImageView that should receive the bitmap.
 */
package com.galleren;

import android.widget.ImageView;

class LoadRequest {
	
	final ImageLoader loader;
	
	public String url;
	public ImageView view;
	
	public LoadRequest(ImageLoader il, String u, ImageView img) {
		loader = il;
		url = u;
		view = img;
	}

}
