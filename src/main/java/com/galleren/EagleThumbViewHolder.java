/*
 * Caches one thumbnail row's image and page label views, kept as that row's tag.
 */
package com.galleren;

import android.widget.ImageView;
import android.widget.TextView;

class EagleThumbViewHolder {
	
	ImageView thumb;
	TextView pageLabel;
	final EagleThumbAdapter adapter;
	
	EagleThumbViewHolder(EagleThumbAdapter owner) {
		adapter = owner;
	}
	
}
