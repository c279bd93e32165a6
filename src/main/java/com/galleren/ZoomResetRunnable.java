/*
 * Animates the double-tap reset over 500 ms, re-posting itself on the view until done and then
 * calling the reader's stopZoom. Each frame reads the touch listener's shared matrix and rebuilds
 * its imageRect. It then moves the image part way toward centered in viewRect at the reader's
 * minScale.
 */
package com.galleren;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.animation.Interpolator;

class ZoomResetRunnable implements Runnable {
	private final ImageTouchListener touchListener;
	private final long startTime;
	final Interpolator interpolator;
	final Rect rect;
	final MultiImageView view;
	
	ZoomResetRunnable(ImageTouchListener touchListener, long startTime, Interpolator interpolator, Rect rect, MultiImageView view)
	{
		this.touchListener = touchListener;
		this.startTime = startTime;
		this.interpolator = interpolator;
		this.rect = rect;
		this.view = view;
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		float elapsedTime = (now - startTime);
		float percentage = elapsedTime / (float)500;
		if(percentage > 1)
			percentage = 1;
		float interpolatedRatio = interpolator.getInterpolation(percentage);
		touchListener.imageMatrix.getValues(touchListener.matrixValues);
		touchListener.currentScale = touchListener.matrixValues[Matrix.MSCALE_X];
		touchListener.imageRect.left = touchListener.matrixValues[Matrix.MTRANS_X];
		touchListener.imageRect.right = touchListener.imageRect.left + rect.right * touchListener.currentScale;
		touchListener.imageRect.top = touchListener.matrixValues[Matrix.MTRANS_Y];
		touchListener.imageRect.bottom = touchListener.imageRect.top + rect.bottom * touchListener.currentScale;
		// dx and dy are the margins that would center the image; each frame moves it by ratio
		// times the remaining gap, so at ratio 1 it lands centered.
		touchListener.dx = (touchListener.viewRect.right - touchListener.viewRect.left - (touchListener.imageRect.right - touchListener.imageRect.left)) / 2;
		float offsetX = (touchListener.dx - touchListener.imageRect.left);
		touchListener.dy = (touchListener.viewRect.bottom - touchListener.viewRect.top - (touchListener.imageRect.bottom - touchListener.imageRect.top)) / 2;
		float offsetY = (touchListener.dy - touchListener.imageRect.top);
		// At ratio 1 the factor is minScale over the current scale, landing on minScale; from
		// scale 2 with minScale 1, ratio 0.5 gives 1 - 0.5 * 0.5 = 0.75, so scale 1.5.
		float scale = 1 - (1 - touchListener.reader.minScale / touchListener.matrixValues[Matrix.MSCALE_X] ) * interpolatedRatio;
		touchListener.imageMatrix.postTranslate(offsetX * interpolatedRatio, offsetY * interpolatedRatio);
		// Scaling is about the view center, so an image already centered by the translation stays
		// centered.
		touchListener.imageMatrix.postScale(scale, scale, view.getWidth() / 2, view.getHeight() / 2);
		view.setImageMatrix(touchListener.imageMatrix);
		if(percentage < 1)
			view.post(this);
		else
			touchListener.reader.stopZoom();
	}
}
