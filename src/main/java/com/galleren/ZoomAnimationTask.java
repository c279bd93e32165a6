/*
 * Animates a zoom-in over 300 ms, one frame per run, re-posting itself on the view until the time
 * runs out. Each frame sets the target scale to the interpolated fraction of the reader's
 * maxScale. It then post-scales the shared matrix around the touch point by the ratio of that
 * target to the current x scale. At the end, the outer task asks the reader to render the visible
 * area at the final matrix. The nested AdMod does the same for a MultiImageView but makes no call
 * once the animation ends.
 */
package com.galleren;

import android.graphics.Matrix;
import android.view.animation.Interpolator;

class ZoomAnimationTask implements Runnable {
		final MuPDFReader reader;
		final long startTime;
		final Interpolator interpolator;
		final Matrix matrix;
		final float[] values;
		final MatrixImageView view;

		ZoomAnimationTask(MuPDFReader reader, long startTime, Interpolator interpolator, Matrix matrix,
				float[] values, MatrixImageView view) {
			this.reader = reader;
			this.startTime = startTime;
			this.interpolator = interpolator;
			this.matrix = matrix;
			this.values = values;
			this.view = view;
		}

		@Override
		public void run() {
			long now = System.currentTimeMillis();
			float rate = (now - startTime)
					/ 300.0f;
			if (rate > 1.0f) {
				rate = 1.0f;
			}
			float interpolated = interpolator.getInterpolation(rate);
			matrix.getValues(values);
			// Only ratios above 1 are applied, so the zoom never shrinks. Example: with maxScale
			// 3, current scale 1.2 and interpolated 0.5, the target is 1.5 and the ratio 1.25; at
			// interpolated 0.3 the target 0.9 is below the current scale, so the frame changes
			// nothing.
			float scale = interpolated * reader.maxScale / values[Matrix.MSCALE_X];
			if (scale > 1.0f) {
				matrix.postScale(scale, scale, reader.touchDownPoint.x,
						reader.touchDownPoint.y);
				view.setImageMatrix(matrix);
			}
			if (rate < 1.0f) {
				view.post(this);
			} else {
				reader.renderVisibleArea(view, matrix);
			}
		}

	// the AdModImageReader variant: zooms a MultiImageView around the last touch
	static class AdMod implements Runnable {
	    final AdModImageReader reader;
	    final long startTime;
	    final Interpolator interpolator;
	    final Matrix matrix;
	    final float[] values;
	    final MultiImageView view;

	    AdMod(AdModImageReader reader, long startTime, Interpolator interpolator, Matrix matrix, float[] values, MultiImageView view) {
	        this.reader = reader;
	        this.startTime = startTime;
	        this.interpolator = interpolator;
	        this.matrix = matrix;
	        this.values = values;
	        this.view = view;
	    }

	    @Override
	    public void run() {
	        float linearTime = ((float) (System.currentTimeMillis() - this.startTime)) / 300.0f;
	        if (linearTime > 1.0f) {
	            linearTime = 1.0f;
	        }
	        float animFactor = this.interpolator.getInterpolation(linearTime);
	        this.matrix.getValues(this.values);
	        float factor = (this.reader.maxScale * animFactor) / this.values[Matrix.MSCALE_X];
	        if (factor > 1.0f) {
	            this.matrix.postScale(factor, factor, this.reader.lastTouch.x, this.reader.lastTouch.y);
	            this.view.setImageMatrix(this.matrix);
	        }
	        if (linearTime < 1.0f) {
	            this.view.post(this);
	        }
	    }
	}
}
