/*
 * Animates a zoom-in over 300 ms by re-posting itself on the view for each frame, growing the
 * matrix toward the reader's maxScale about the last touch point.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.graphics.Matrix;
import android.view.animation.Interpolator;

class ZoomAnimationRunnable implements Runnable {

	private final ImageOnlineReader2 reader;
	private final long startTime;
	final Interpolator interpolator;
	final Matrix matrix;
	final float[] values;
	final MultiImageView view;
	
	ZoomAnimationRunnable(ImageOnlineReader2 reader, long startTime, Interpolator interpolator, Matrix matrix, float[] values, MultiImageView view)
	{
		this.reader = reader;
		this.startTime = startTime;
		this.interpolator = interpolator;
		this.matrix = matrix;
		this.values = values;
		this.view = view;
	}

	@Override
	public void run()
	{
		long elapsedTime = System.currentTimeMillis() - startTime;
		float percentage =  (float)elapsedTime / 300f;
		if(percentage > 1)
			percentage = 1;
		float interpolatedRatio = interpolator.getInterpolation(percentage);
		matrix.getValues(values);
		// The factor brings the scale to ratio times maxScale and is applied only when it grows:
		// from scale 1 with maxScale 3, ratio 0.5 posts 1.5, and ratio 0.8 later posts 2.4 / 1.5 =
		// 1.6.
		float scale = interpolatedRatio * reader.maxScale /values[Matrix.MSCALE_X];
		if(scale > 1)
		{
			matrix.postScale(scale, scale, reader.lastTouch.x, reader.lastTouch.y);
			view.setImageMatrix(matrix);
		}
		if(percentage < 1)
		{
			view.post(this);
		}
	}
}
