package com.norbetra.magfree.play;

import android.widget.ImageView;

class ItemViewHolder {
	final MagazineAdapter adapter;

	ItemViewHolder(MagazineAdapter listener) {
		adapter = listener;
	}

	ImageView thumbnail;
	ImageView check;
}
