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

		ZoomAnimationTask(MuPDFReader mr, long st, Interpolator it, Matrix m,
				float[] v, MatrixImageView mi) {
			reader = mr;
			startTime = st;
			interpolator = it;
			matrix = m;
			values = v;
			view = mi;
		}

		@Override
		public void run() {
			long now = System.currentTimeMillis();
			float rate = (now - startTime)
					/ 300.0f;
			if (rate > 1.0f) {
				rate = 1.0f;
			}
			float currentValueX = rate;
			currentValueX = interpolator.getInterpolation(currentValueX);
			matrix.getValues(values);
			float deltaX = currentValueX * reader.maxScale / values[0];
			if (deltaX > 1.0f) {
				matrix.postScale(deltaX, deltaX, reader.touchDownPoint.x,
						reader.touchDownPoint.y);
				view.setImageMatrix(matrix);
			}
			if (rate < 1.0f) {
				view.post(this);
			} else {
				reader.renderVisibleArea(view, matrix);
			}
		}
	}
