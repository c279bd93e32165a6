package com.norbetra.magfree.play;

import android.widget.ImageView;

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
