/*
 * Self-reposting animation step that zooms a page view toward the reader's maxScale around the
 * last touch point over 300 ms.
 */
package com.galleren;

import android.graphics.Matrix;
import android.view.animation.Interpolator;

class ZoomAnimationTask2 implements Runnable {
    final VoiceReader reader;
    final long startTime;
    final Interpolator interpolator;
    final Matrix matrix;
    final float[] values;
    final MultiImageView view;

    ZoomAnimationTask2(VoiceReader reader, long startTime, Interpolator interpolator, Matrix matrix, float[] values, MultiImageView view) {
        this.reader = reader;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.matrix = matrix;
        this.values = values;
        this.view = view;
    }

    @Override
    public void run() {
        // Elapsed time normalized to 0..1 over 300 ms, clamped so the final frame uses exactly 1.
        float linearTime = ((float) (System.currentTimeMillis() - this.startTime)) / 300.0f;
        if (linearTime > 1.0f) {
            linearTime = 1.0f;
        }
        float animFactor = this.interpolator.getInterpolation(linearTime);
        this.matrix.getValues(this.values);
        // Ratio from the matrix's current X scale to the target maxScale * animFactor; e.g.
        // current 1.5, maxScale 3, factor 0.8 gives 2.4 / 1.5 = 1.6. It is applied only when above
        // 1, so the zoom never shrinks during the animation.
        float scale = (this.reader.maxScale * animFactor) / this.values[Matrix.MSCALE_X];
        if (scale > 1.0f) {
            this.matrix.postScale(scale, scale, this.reader.lastTouchPoint.x, this.reader.lastTouchPoint.y);
            this.view.setImageMatrix(this.matrix);
        }
        // Reposts itself until the full duration has elapsed.
        if (linearTime < 1.0f) {
            this.view.post(this);
        }
    }
}
