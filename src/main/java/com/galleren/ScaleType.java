package com.galleren;

/**
 * how a page image is fitted into its view (the same values as android.widget.ImageView.ScaleType);
 * index is the position in that list, FIT_XY..FIT_END map to Matrix.ScaleToFit
 */
public enum ScaleType {
	/**
	 * The names must match ImageView.ScaleType, because MultiImageView.setScaleType converts by
	 * name, not by index.
	 */
	MATRIX(0), FIT_XY(1), FIT_START(2), FIT_CENTER(3), FIT_END(4), CENTER(5), CENTER_CROP(6), CENTER_INSIDE(7);

	final int index;

	ScaleType(int index) {
		this.index = index;
	}
}
