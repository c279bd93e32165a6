/*
 * Bundles one image load: the loader that issued it, the URL to fetch and the ImageView that
 * should show the result.
 */
package com.norbetra.magfree.play;

import android.widget.ImageView;

import com.galleren.ImageLoader;

class ImageRequest {
	final ImageLoader owner;
		
	public String url;
	public ImageView imageView;
	
	public ImageRequest(ImageLoader loader, String url, ImageView imageView) 
	{
		this.owner = loader;
		this.url = url;
		this.imageView = imageView;
	}
}
