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

    ZoomAnimationTask2(VoiceReader reader2, long startTime2, Interpolator interpolator2, Matrix matrix2, float[] values2, MultiImageView view2) {
        this.reader = reader2;
        this.startTime = startTime2;
        this.interpolator = interpolator2;
        this.matrix = matrix2;
        this.values = values2;
        this.view = view2;
    }

    @Override // java.lang.Runnable
    public void run() {
        float linearTime = ((float) (System.currentTimeMillis() - this.startTime)) / 300.0f;
        if (linearTime > 1.0f) {
            linearTime = 1.0f;
        }
        float animFactor = this.interpolator.getInterpolation(linearTime);
        this.matrix.getValues(this.values);
        float scale = (this.reader.maxScale * animFactor) / this.values[Matrix.MSCALE_X];
        if (scale > 1.0f) {
            this.matrix.postScale(scale, scale, this.reader.lastTouchPoint.x, this.reader.lastTouchPoint.y);
            this.view.setImageMatrix(this.matrix);
        }
        if (linearTime < 1.0f) {
            this.view.post(this);
        }
    }
}
