/*
 * Runs one frame of a 500 ms animation that recenters the page image and scales it back to
 * reader.minScale. It reposts itself on the view until time is up, then calls reader.stopZoom. It
 * reads and writes the owning ZoomTouchListener's matrix, matrixValues, imageRect, offsets and
 * viewRect, and is posted by that listener on a double tap.
 */
package com.norbetra.magfree.play;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.animation.Interpolator;

import com.galleren.MultiImageView;

class ZoomAnimator2 implements Runnable {
	final ZoomTouchListener outer;
	final long startTime;
	final Interpolator interpolator;
	
	final Rect rect;
	final MultiImageView view;
	
	ZoomAnimator2(ZoomTouchListener outer, long startTime, Interpolator interpolator, 
			Rect bitmapRect, MultiImageView view) {
		this.outer = outer;
		this.startTime = startTime;
		this.interpolator = interpolator;
		this.rect = bitmapRect;
		
		this.view = view;
	}
	
	@Override
	public void run() {
		// Fraction of the 500 ms elapsed, clamped to 1: 250 ms gives 0.5.
		float t = (System.currentTimeMillis()- startTime)/500f;

		if (t>1f) t = 1f;
		float interpolation = interpolator.getInterpolation(t);
		
			outer.matrix.getValues(outer.matrixValues);

			outer.currentScale = outer.matrixValues[Matrix.MSCALE_X];

			//bitmap rect
			outer.imageRect.left = outer.matrixValues[Matrix.MTRANS_X];
			outer.imageRect.right = outer.imageRect.left + rect.right*outer.currentScale;
			outer.imageRect.top = outer.matrixValues[Matrix.MTRANS_Y];
			outer.imageRect.bottom = outer.imageRect.top + rect.bottom*outer.currentScale;
			
			//translate to center
			outer.offsetX = ((outer.viewRect.right-outer.viewRect.left)-(outer.imageRect.right-outer.imageRect.left))/2f;
				float dx = outer.offsetX - outer.imageRect.left;
				
			outer.offsetY = ((outer.viewRect.bottom-outer.viewRect.top)-(outer.imageRect.bottom-outer.imageRect.top))/2f;
			float dy = outer.offsetY - outer.imageRect.top;
			
			// The matrix is cumulative, so each frame scales by a factor relative to the current
			// scale; with current 2, minScale 1 and interpolation 0.5, this gives
			// 1-(1-0.5)*0.5=0.75 and the scale becomes 1.5. At interpolation 1 the factor is
			// minScale/current, landing exactly on minScale.
			float qualityScale = 1f-(1- outer.reader.minScale/outer.matrixValues[Matrix.MSCALE_X])*interpolation;
			
			//translate to center position first, then scale to quality scale 
			outer.matrix.postTranslate(dx * interpolation, interpolation * dy);
			outer.matrix.postScale(qualityScale, qualityScale, view.getWidth()/2, view.getHeight()/2);
		view.setImageMatrix(outer.matrix);
		
		// Reposting queues the next frame on the UI thread; the final frame hands control back
		// through stopZoom.
		if (t<1f) {
			view.post(this);
		}
		else {
			outer.reader.stopZoom();
		}
	}
}
