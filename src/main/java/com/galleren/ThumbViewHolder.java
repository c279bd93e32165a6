/*
 * Caches one page thumbnail row's image and label views for PageThumbAdapter, kept as the row's
 * tag.
 */
package com.galleren;

import android.widget.ImageView;
import android.widget.TextView;

class ThumbViewHolder {
	
	ImageView thumb;
	TextView pageLabel;
	final PageThumbAdapter adapter;
	
	ThumbViewHolder(PageThumbAdapter owner) {
		adapter = owner;
	}
	
}
