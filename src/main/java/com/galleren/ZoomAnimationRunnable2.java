/*
 * Runs one frame of an animated zoom-in on a MultiImageView and reposts itself with post until 300
 * ms have passed. It changes the matrix and values array handed in by the caller.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.graphics.Matrix;
import android.view.animation.Interpolator;

class ZoomAnimationRunnable2 implements Runnable {
	final ImageOnlineReader2 reader;
	final long startTime;
	final Interpolator interpolator;
	final Matrix matrix;
	final float[] values;
	final MultiImageView imageView;
	
	
	ZoomAnimationRunnable2(ImageOnlineReader2 reader, long startTime, Interpolator interpolator, 
			Matrix matrix, float[] values, MultiImageView imageView) {
		this.reader = reader;
		this.startTime = startTime;
		this.interpolator = interpolator;
		this.matrix = matrix;
		this.values = values;
		this.imageView = imageView;
	}
	
	@Override
	public void run() {
		float t = (float) ( System.currentTimeMillis() - this.startTime ) / 300f;
		if ( t > 1f ) {
			t = 1f;
		}
		float deltaScale = this.interpolator.getInterpolation( t );
				   
		matrix.getValues(this.values);					
		// The target absolute scale is the eased fraction times maxScale, divided by the current
		// scale. With maxScale 3 and scale 1, fraction 0.5 gives 1.5, and fraction 0.8 then gives
		// 2.4 / 1.5 = 1.6. Factors at or below 1 are skipped, so the scale only grows, about
		// lastTouch.
		deltaScale = deltaScale*this.reader.maxScale / values[Matrix.MSCALE_X];
		if(deltaScale > 1) {
			matrix.postScale(deltaScale, deltaScale,this.reader.lastTouch.x, this.reader.lastTouch.y);
			this.imageView.setImageMatrix(matrix);
		}		
										
								   
		if ( t < 1f ) {
			this.imageView.post( this );
		}
	}
}
