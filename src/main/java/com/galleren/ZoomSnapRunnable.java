/*
 * Runs one frame of a 500 ms animation that moves the image toward the centre of the view and
 * scales it toward the reader's minimum scale. It reposts itself until time runs out, then calls
 * the reader's exitZoom. It reads and writes the owning listener's matrix, bounds and offsets
 * directly, and uses the viewRect left by the last touch event.
 */
package com.galleren;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.animation.Interpolator;

class ZoomSnapRunnable implements Runnable {
    final Interpolator interpolator;
    final Rect rect;
    final MultiImageView view;
    final long startTime;
    final ImageTouchListener2 owner;

    ZoomSnapRunnable(ImageTouchListener2 owner, long startTime, Interpolator interpolator,
            Rect rect, MultiImageView view) {
        this.owner = owner;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.rect = rect;
        this.view = view;
    }

    @Override
    public void run() {
        // t is the elapsed time divided by 500 ms, clamped at 1.
        float t = (float)(System.currentTimeMillis() - startTime) / 500f;
        if (t > 1.f) t = 1.0f;
        float ft = interpolator.getInterpolation(t);

        owner.currentMatrix.getValues(owner.startValues);
        owner.currentScale = owner.startValues[Matrix.MSCALE_X];
        owner.imageBounds.left = owner.startValues[Matrix.MTRANS_X];
        owner.imageBounds.right = owner.imageBounds.left + rect.right * owner.currentScale;
        owner.imageBounds.top = owner.startValues[Matrix.MTRANS_Y];
        owner.imageBounds.bottom = owner.imageBounds.top + rect.bottom * owner.currentScale;

        owner.offsetX = (float)(owner.viewRect.right - owner.viewRect.left -
            (owner.imageBounds.right - owner.imageBounds.left)) / 2.0f;
        float startTransX = owner.offsetX - owner.imageBounds.left;
        owner.offsetY = (float)(owner.viewRect.bottom - owner.viewRect.top -
            (owner.imageBounds.bottom - owner.imageBounds.top)) / 2.0f;
        float startTransY = owner.offsetY - owner.imageBounds.top;
        // Each frame applies its fraction to the matrix left by the previous frame, so changes
        // compound. For example, minScale 1, current scale 2 and ft 0.5 give 1 - 0.5 × 0.5 = 0.75.
        float startScale = 1 - (1 - owner.reader.minScale / owner.startValues[Matrix.MSCALE_X]) * ft;

        owner.currentMatrix.postTranslate(startTransX * ft, startTransY * ft);
        owner.currentMatrix.postScale(startScale, startScale, view.getWidth() / 2,
            view.getHeight() / 2);
        view.setImageMatrix(owner.currentMatrix);

        if (t < 1f) view.post(this);
        else owner.reader.exitZoom();
    }
}
