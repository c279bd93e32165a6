/*
 * Animates a page view from its current zoom back toward the reader's minScale, centred in the
 * view, over 500 ms. Each frame reposts itself until done, then calls the reader's stopZoom. It
 * reads and overwrites the matrix, startValues, imageRect, viewRect and offsets of the
 * ZoomTouchListener3 that posted it.
 */
package com.galleren;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.animation.Interpolator;

class ZoomBackTask implements Runnable {
    final ZoomTouchListener3 owner;
    final long startTime;
    final Interpolator interpolator;
    final Rect contentRect;
    final MultiImageView view;

    ZoomBackTask(ZoomTouchListener3 owner, long startTime, Interpolator interpolator, Rect contentRect, MultiImageView view) {
        this.owner = owner;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.contentRect = contentRect;
        this.view = view;
    }

    @Override
    public void run() {
        float progress;
        long now = System.currentTimeMillis();
        // Elapsed time normalized over 500 ms; progress is clamped to 1 so the last frame ends the
        // animation.
        float elapsed = ((float) (now - this.startTime)) / 500.0f;
        if (elapsed > 1.0f) {
            progress = 1.0f;
        } else {
            progress = elapsed;
        }
        float factor = this.interpolator.getInterpolation(progress);
        // Image bounds are rebuilt from the current matrix every frame, because the previous frame
        // has already moved and scaled it.
        this.owner.matrix.getValues(this.owner.startValues);
        this.owner.currentScale = this.owner.startValues[Matrix.MSCALE_X];
        this.owner.imageRect.left = this.owner.startValues[Matrix.MTRANS_X];
        this.owner.imageRect.right = this.owner.imageRect.left + (((float) this.contentRect.right) * this.owner.currentScale);
        this.owner.imageRect.top = this.owner.startValues[Matrix.MTRANS_Y];
        this.owner.imageRect.bottom = this.owner.imageRect.top + (((float) this.contentRect.bottom) * this.owner.currentScale);
        // Centring offset is half the space left over; e.g. view 1000 wide, image 1400 wide gives
        // -200, and with the image's left at -500 the needed shift tx is 300.
        this.owner.offsetX = (this.owner.viewRect.right - this.owner.viewRect.left - (this.owner.imageRect.right - this.owner.imageRect.left)) / 2.0f;
        float tx = this.owner.offsetX - this.owner.imageRect.left;
        this.owner.offsetY = (this.owner.viewRect.bottom - this.owner.viewRect.top - (this.owner.imageRect.bottom - this.owner.imageRect.top)) / 2.0f;
        float ty = this.owner.offsetY - this.owner.imageRect.top;
        // Scale step runs from 1 toward minScale / currentScale as factor rises; e.g. current
        // scale 2, minScale 1 and factor 1 give 0.5.
        float scale = 1.0f - (factor * (1.0f - (this.owner.reader.minScale / this.owner.startValues[Matrix.MSCALE_X])));
        this.owner.matrix.postTranslate(factor * tx, factor * ty);
        this.owner.matrix.postScale(scale, scale, (float) (this.view.getWidth() / 2), (float) (this.view.getHeight() / 2));
        this.view.setImageMatrix(this.owner.matrix);
        if (progress < 1.0f) {
            this.view.post(this);
        } else {
            this.owner.reader.stopZoom();
        }
    }
}
