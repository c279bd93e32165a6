/*
 * Runs one frame of the zoom-out posted by PinchZoomTouchListener on a double tap. Over 500 ms it
 * eases the listener's shared matrix toward the reader's minScale and a centred position,
 * reposting itself until t reaches 1 and then calling stopZoom. It overwrites the listener's
 * valueArray, currentScale, imageRect and offsets.
 */
package com.galleren;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.animation.Interpolator;

class ZoomOutRunnable implements Runnable {
	final long startTime;
	final Interpolator interpolator;
	final PinchZoomTouchListener owner;
	final Rect viewRect;
	final MultiImageView imageView;
	
	ZoomOutRunnable(PinchZoomTouchListener owner, long startTime, Interpolator interpolator, Rect viewRect, MultiImageView imageView) {
		this.owner = owner;
		this.startTime = startTime;
		this.interpolator = interpolator;
		this.viewRect = viewRect;
		this.imageView = imageView;
	}
	
	public void run() {
		float t = (float) ( System.currentTimeMillis() - this.startTime ) / 500f;
		if ( t > 1f ) {
			t = 1f;
		}
		float interpolation = this.interpolator.getInterpolation( t );
				   
		this.owner.matrix.getValues(this.owner.valueArray);				
    	
    	this.owner.currentScale = this.owner.valueArray[Matrix.MSCALE_X];
    	this.owner.imageRect.left = this.owner.valueArray[Matrix.MTRANS_X];
    	// viewRect here is the bitmap rect passed in by the listener, so the bounds are the bitmap
    	// size times the current scale.
    	this.owner.imageRect.right = this.owner.imageRect.left + this.viewRect.right * this.owner.currentScale;
    	this.owner.imageRect.top = this.owner.valueArray[Matrix.MTRANS_Y];
    	this.owner.imageRect.bottom = this.owner.imageRect.top + this.viewRect.bottom * this.owner.currentScale;
   	
    	//move to center
		this.owner.offsetX = (this.owner.viewRect.right - this.owner.viewRect.left - (this.owner.imageRect.right - this.owner.imageRect.left))/2;				
		float offsetX = this.owner.offsetX - this.owner.imageRect.left;
			
		this.owner.offsetY = (this.owner.viewRect.bottom - this.owner.viewRect.top - (this.owner.imageRect.bottom - this.owner.imageRect.top))/2;							
		float offsetY = this.owner.offsetY - this.owner.imageRect.top;
		
		// Step factor toward minScale: with minScale 1, scale 2 and eased fraction 0.5 it is 0.75,
		// giving a scale of 1.5. When the interpolator maps 1 to 1, the last frame gives minScale
		// / scale and lands exactly on minScale.
		float deltaScale = 1 - (1 - this.owner.reader.minScale / this.owner.valueArray[Matrix.MSCALE_X])*interpolation; 
		
		this.owner.matrix.postTranslate(offsetX*interpolation, interpolation*offsetY);
		
		this.owner.matrix.postScale(deltaScale, deltaScale, this.imageView.getWidth()/2, this.imageView.getHeight()/2);
		
		this.imageView.setImageMatrix(this.owner.matrix);
								   
		if ( t < 1f ) {
			this.imageView.post( this );
		} else {
			this.owner.reader.stopZoom();
		}
	}
}
