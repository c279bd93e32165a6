/*
 * Holds the thumbnail and check-mark image views of one recycled grid cell.
 */
package com.norbetra.magfree.play;

import android.widget.ImageView;

class ItemViewHolder {
	final MagazineAdapter adapter;

	ItemViewHolder(MagazineAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView thumbnail;
	ImageView check;
}
