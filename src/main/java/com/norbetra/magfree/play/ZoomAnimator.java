/*
 * Animates zooming a page view toward the reader's maxScale over 300 ms, one step per run,
 * re-posting itself on the view until the time is up.
 */
package com.norbetra.magfree.play;

import android.graphics.Matrix;
import android.view.animation.Interpolator;

import com.galleren.MultiImageView;

class ZoomAnimator implements Runnable {
	final ImageOnlineReader2 reader;
	final long startTime;
	final Interpolator interpolator;
	final Matrix matrix;
	final float[] values;
	final MultiImageView view;	
	ZoomAnimator(ImageOnlineReader2 reader, long startTime, Interpolator interpolator, Matrix matrix, float[] values, MultiImageView view){
		this.reader = reader;
		this.startTime = startTime;
		this.interpolator = interpolator;
		this.matrix = matrix;
		this.values = values;
		this.view = view;
	}
	public void run() {

		// t is the elapsed fraction of 300 ms, capped at 1.
		float t = (System.currentTimeMillis() - startTime) / 300f;
		if (t > 1.0f) {
			t = 1.0f;
		}

		float tr = interpolator.getInterpolation(t);
		matrix.getValues(values);
		// scale is the factor from the current scale to the target tr*maxScale; maxScale 3,
		// current 1.5 and tr 0.8 give 2.4/1.5 = 1.6.
		float scale = tr * reader.maxScale / values[Matrix.MSCALE_X];
		// Factors of 1 or less are skipped, so the zoom only grows, pivoting on lastTouch.
		if (scale > 1) {				
			matrix.postScale(scale, scale, reader.lastTouch.x, reader.lastTouch.y);
			view.setImageMatrix(matrix);
		}
		// After t reaches 1 the animation stops re-posting.
		if (t < 1f) {
			view.post(this);
		}
	}
}
