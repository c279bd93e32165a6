/*
 * One frame of an animated zoom toward the reader's maxScale, pivoting on the last touch point.
 * Each run reposts itself on the view until 300 ms have passed since startTime.
 */
package com.galleren;

import android.graphics.Matrix;
import android.view.animation.Interpolator;

class ZoomAnimator implements Runnable {

	final ImageReader2 reader;
	final long startTime;
	final Interpolator interpolator;
	final Matrix matrix;
	final float[] values;
	final MultiImageView view;

	ZoomAnimator(ImageReader2 reader, long startTime,
			Interpolator interpolator, Matrix matrix, float[] values,
			MultiImageView view) {
		super();
		this.reader = reader;
		this.startTime = startTime;
		this.interpolator = interpolator;
		this.matrix = matrix;
		this.values = values;
		this.view = view;
	}

	@Override
	public void run() {
		// t is the elapsed fraction of 300 ms, clamped to 1, so the last frame reaches the full
		// target.
		float t = (float) (System.currentTimeMillis() - startTime) / 300f;
		if (t > 1.0f)
			t = 1.0f;
		float interpolatedRatio = interpolator.getInterpolation(t);
		float scale;

		matrix.getValues(values);
		// scale is the factor that takes the current X scale to the interpolated share of
		// maxScale. For example, maxScale 3, a current scale of 1.5 and a ratio of 0.8 give 2.4 /
		// 1.5 = 1.6. Factors of 1 or less are skipped, so the zoom only grows.
		scale = interpolatedRatio * reader.maxScale / values[Matrix.MSCALE_X];
		if (scale > 1.0f) {
			matrix.postScale(scale, scale, reader.lastTouchPoint.x, reader.lastTouchPoint.y);
			view.setImageMatrix(matrix);
		}
		if (t < 1f) {
			view.post(this);
		}
	}

}
