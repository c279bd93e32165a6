/*
 * Caches the views of one story card. StoryAdapter finds them once when the card is inflated and
 * stores the holder as the card's tag, so a recycled card is rebound without repeated findViewById
 * calls.
 */
package com.norbetra.magfree.play;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;

class StoryViewHolder {
	final StoryAdapter adapter;
	TextView title;
	TextView issue;
	TextView readCount;
	TextView pubDate;
	ImageView cover;
	DynamicHeightImageView photo;
	View play;
	ImageButton collectButton;
	ImageButton shareButton;
	Button buyButton;
	LinearLayout videoContainer;
	View cardInfo;
	
	StoryViewHolder(StoryAdapter adapter) {
		this.adapter = adapter;
	}
}
