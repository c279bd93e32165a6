/*
 * Runnable that animates a zoomed image back to the reader's minimum scale and centers it over 500
 * ms. It reposts itself each frame and calls stopZoom when done. It rewrites ZoomTouchListener4's
 * matrix and image bounds in place.
 */
package com.galleren;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.animation.Interpolator;

class ZoomBackAnimator implements Runnable {

	final ZoomTouchListener4 touch;
	final long startTime;
	final Interpolator interpolator;
	final Rect rect;
	final MultiImageView view;

	ZoomBackAnimator(ZoomTouchListener4 touch, long startTime, Interpolator interpolator, Rect rect, MultiImageView view) {
		super();
		this.touch = touch;
		this.startTime = startTime;
		this.interpolator = interpolator;
		this.rect = rect;
		this.view = view;
	}

	@Override
	public void run() {
		// t is the fraction of 500 ms elapsed, capped at 1. The interpolator turns it into the
		// step v.
		float t = (System.currentTimeMillis() - startTime) / 500f;
		t = t > 1f ? 1f : t;
		float v = interpolator.getInterpolation(t);

		touch.matrix.getValues(touch.startValues);
		touch.currentScale = touch.startValues[Matrix.MSCALE_X];
		touch.imageRect.left = touch.startValues[Matrix.MTRANS_X];
		touch.imageRect.right = touch.imageRect.left + rect.right * touch.currentScale;
		touch.imageRect.top = touch.startValues[Matrix.MTRANS_Y];
		touch.imageRect.bottom = touch.imageRect.top + rect.bottom * touch.currentScale;

		touch.offsetX = (touch.viewRect.right - touch.viewRect.left) - (touch.imageRect.right - touch.imageRect.left);
		touch.offsetX /= 2;
		float offsetX = touch.offsetX - touch.imageRect.left;

		touch.offsetY = (touch.viewRect.bottom - touch.viewRect.top) - (touch.imageRect.bottom - touch.imageRect.top);
		touch.offsetY /= 2;
		float offsetY = touch.offsetY - touch.imageRect.top;

		// The step is applied to the current matrix about the view's center. At v = 1 the factor
		// is minScale over the current scale. For example, minScale 1 and current scale 2 give 1 -
		// (1 - 0.5) = 0.5.
		float scale = 1f - (1f - touch.reader.minScale / touch.startValues[Matrix.MSCALE_X]) * v;
		touch.matrix.postTranslate(offsetX * v, offsetY * v);
		touch.matrix.postScale(scale, scale, view.getWidth() / 2, view.getHeight() / 2);

		view.setImageMatrix(touch.matrix);

		if (t < 1f)
			view.post(this);
		else {
			touch.reader.stopZoom();
		}
	}
}
