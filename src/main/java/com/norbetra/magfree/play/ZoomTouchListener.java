/*
 * Touch handler for the page image: one finger drags (mode 1), two fingers pinch-zoom around their
 * midpoint (mode 2), and mode 0 is idle. It keeps its own Matrix copied from the view's display
 * matrix, saves it at gesture start in savedMatrix, rebuilds from that copy on each move, and sets
 * the result on the view after every event. On release it snaps edges back, centres smaller images
 * or turns pages, and a double tap posts a ZoomAnimator2 that shares these fields.
 */
package com.norbetra.magfree.play;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galleren.MultiImageView;
import com.norbetra.util.Logger;

public class ZoomTouchListener implements View.OnTouchListener {

	final ImageOnlineReader2 reader;
	
	Matrix matrix;
	Matrix savedMatrix;
	float[] matrixValues;
	
	int mode;
	float currentScale;
	PointF startPoint;
	PointF midPoint;
	float startDistance;
	float baseScale;
	/**
	 * Last pinch factor applied relative to savedMatrix; reset to 1 when a gesture or pinch
	 * begins.
	 */
	float zoomScale;
	
	Rect viewRect;
	/**
	 * On-screen bounds of the bitmap, recomputed from the matrix on each event and by
	 * ZoomAnimator2.
	 */
	RectF imageRect;

	private float[] values;
	
	public ZoomTouchListener(ImageOnlineReader2 reader) {
		this.reader = reader;
		matrix = null;
		savedMatrix = new Matrix();
		matrixValues = new float[9];
		mode = 0;
		startPoint = new PointF();
		midPoint = new PointF();
		startDistance = 1.0f;
		zoomScale=0f;
		viewRect = new Rect();
		imageRect = new RectF();
		values = new float[9];
		baseScale = 0;
	}

	/**
	 * During moves these hold the finger displacement; pinch release and ZoomAnimator2 overwrite
	 * them with centring offsets, and drag release reads them.
	 */
	float offsetX, offsetY;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		MultiImageView view = (MultiImageView) v;
		
		// The first event copies the display matrix lazily; if it already has two pointers more
		// than 10 px apart, zoom mode starts at once.
		if (matrix == null) {
			matrix = new Matrix();
			matrix.set(view.getDisplayMatrix());
			
			matrix.getValues(values);
			minScale = values[Matrix.MSCALE_X];
			Log.d("MagV", "minScale=" + values[Matrix.MSCALE_X]);
			
			startPoint.set(event.getX(), event.getY());
			
			startDistance = spacing(event);
			if (startDistance > 10f) {
				savedMatrix.set(matrix);
				setMidPoint(midPoint, event);
				mode = 2;

				Log.d("MulitPointTouchListener", "mode=ZOOM");
			}
		}
		
		matrix.getValues(values);
		view.getDrawingRect(viewRect);
		
		Rect bitmapRect = view.getBitmapRect();
		
		currentScale = values[Matrix.MSCALE_X];

		//bitmap rect
		imageRect.left = values[Matrix.MTRANS_X];
		// Bounds come from translation and uniform scale: translation 50, scale 2 and bitmap right
		// 400 give left 50 and right 850. Only MSCALE_X is read, so both axes use it.
		imageRect.right = imageRect.left + bitmapRect.right*currentScale;
		imageRect.top = values[Matrix.MTRANS_Y];
		imageRect.bottom = imageRect.top + bitmapRect.bottom*currentScale;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		
			// Each new gesture restarts from the view's current display matrix.
			matrix.set(view.getDisplayMatrix());
			matrix.getValues(matrixValues);
			
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			
			
			long now = System.currentTimeMillis();
			// double tap: animate back to the fit scale
			if (now - reader.lastTapTime < 250) {
				DecelerateInterpolator interpolator = new DecelerateInterpolator();
				view.post(new ZoomAnimator2(this, System.currentTimeMillis(), interpolator, bitmapRect, view));
				reader.lastTapTime = -1;
				return true;
			} else {
				reader.lastTapTime = now;
			}
			zoomScale = 1f;
			mode = 1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (mode==2) {
				Logger.log("MagV", "ACTION_POINTER_UP > is paid = " + reader.isPaid);
				
				// && binds tighter than ||, so release below the minimum scale, or on content
				// neither paid nor free, ends the zoom without snapping.
				if (currentScale < reader.minScale || !reader.isPaid && !reader.isFree) {
					reader.stopZoom();
					return true;
				}
				float xOffset = 0;
				
				// A wider image has any gap at an edge closed: view 720, image 1000 at left 100
				// gives xOffset -100. A narrower one is centred: image 600 at left 0 gives xOffset
				// 60.
				if (imageRect.right-imageRect.left > viewRect.right-viewRect.left) {
					if (imageRect.left > 0 && imageRect.right>viewRect.right) {
						xOffset = 0 - imageRect.left;
					} else
						xOffset = 0;
						
					if (imageRect.left < 0 && imageRect.right<viewRect.right) {
						xOffset = viewRect.right - imageRect.right;
					}
				} else {
					offsetX = ((viewRect.right-viewRect.left)-(imageRect.right-imageRect.left))/2f;
					xOffset = offsetX - imageRect.left;
				}
				
				float yOffset = 0;
				if (imageRect.bottom-imageRect.top > viewRect.bottom-viewRect.top) {
					if (imageRect.top > 0 && imageRect.bottom>viewRect.bottom) {
						yOffset = 0 - imageRect.top;
					} else
						yOffset = 0;
						
					if (imageRect.top < 0 && imageRect.bottom<viewRect.bottom) {
						yOffset = viewRect.bottom - imageRect.bottom;
					}
				} else {
					offsetY = ((viewRect.bottom-viewRect.top)-(imageRect.bottom-imageRect.top))/2f;
					yOffset = offsetY - imageRect.top;
				}
				matrix.postTranslate(xOffset, yOffset);
				
				view.setImageMatrix(matrix);
				
			} else if (mode == 1) {
				matrix.getValues(values);

				Log.d("MulitPointTouchListener", "offset x:" + offsetX
						+ ", " + values[Matrix.MTRANS_X]);
				float xOffset = 0;
				// The sign of the last drag picks the edge to snap; a zero drag leaves the image
				// where it is.
				if (offsetX != 0) {
					if (offsetX > 0 && values[Matrix.MTRANS_X] > 0) {
						xOffset = 0 - imageRect.left;
					} else
						xOffset = 0;
						
					if (offsetX < 0 && imageRect.right < viewRect.right)
						xOffset = viewRect.right - imageRect.right;
				} else {
					xOffset = offsetX;
				}
				
				Log.d("MagV", "offset y:" + offsetY
						+ ", " + values[Matrix.MTRANS_Y]);
				float yOffset = 0;
				if (offsetY != 0) {
					if (offsetY > 0 && values[Matrix.MTRANS_Y] > 0) {
						yOffset = 0 - imageRect.top;
					} else
						yOffset = 0;
						
					if (offsetY < 0 && imageRect.bottom < viewRect.bottom)
						yOffset = viewRect.bottom - imageRect.bottom;
				} else {
					yOffset = offsetY;
				}
				
				// dragged far enough sideways: turn the page
				if (imageRect.left>((viewRect.right-viewRect.left)*0.3)) {
					if(reader.goPreviousPage())
						return true;
				}
				else if(imageRect.right<((viewRect.right-viewRect.left)*0.7)) {
					if (reader.goNextPage())
						return true;
				}
				
				// zoomScale is still 1 from ACTION_DOWN in drag mode, so only the translation
				// changes the matrix.
				matrix.postScale(zoomScale, zoomScale, midPoint.x, midPoint.y);
				matrix.postTranslate(xOffset, yOffset);
			}
			
			mode = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = spacing(event);
			
			// The 10 px minimum keeps the scale ratio away from near-zero distances.
			if (startDistance > 10f) {
				savedMatrix.set(matrix);
				setMidPoint(midPoint, event);
				mode = 2;
				Log.d("MulitPointTouchListener", "mode=ZOOM");
				zoomScale = 1f;
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				offsetX = 0;
				offsetY = 0;
				// Dragging moves only along axes where the image exceeds the view.
				if (imageRect.right-imageRect.left > viewRect.right-viewRect.left) {
					offsetX = event.getX() - startPoint.x;
				}
					
				if (imageRect.bottom-imageRect.top > viewRect.bottom-viewRect.top)
					offsetY = event.getY() - startPoint.y;

				// Rebuilding from savedMatrix makes each offset total from the gesture start
				// instead of accumulating per event.
				matrix.set(savedMatrix);
				matrix.postTranslate(offsetX, offsetY);
			} else if (mode == 2) {
				offsetX = 0;
				offsetY = 0;
				offsetX = event.getX() - startPoint.x;
				offsetY = event.getY() - startPoint.y;

				float newDist = spacing(event);
				Log.d("MagV", "newDist=" + newDist);
				if (newDist > 10f) {
					// Scale is relative to the starting finger distance: 200 px growing to 300 px
					// gives 1.5.
					float scale =  newDist / startDistance;
					
					Log.d("MagV", "scale=" + scale);
					Log.d("MagV", "max scale=" +reader.maxScale +", currenct scale=" + currentScale +", now scale=" + scale);
					matrix.set(savedMatrix);
					// above the maximum scale, do not zoom in any further
					if (currentScale > reader.maxScale && scale > 1 && scale > this.zoomScale) {
						matrix.postScale(zoomScale, zoomScale, midPoint.x,
								midPoint.y);
					} else {
						matrix.postScale(scale, scale, midPoint.x,
								midPoint.y);
						zoomScale = scale;
					}
					
					matrix.postTranslate(offsetX, offsetY);
				}
				
			}
			break;
		}

		view.setImageMatrix(matrix);

		return true;
	}
	
	/**
	 * Distance between the first two pointers, or 0 unless exactly two are down, which the 10 px
	 * checks treat as no pinch.
	 */
	private float spacing(MotionEvent event) {
		float x = 0;
		if (event.getPointerCount() == 2) {
			x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		} else {
			return 0;
		}
			
	}
	
	private float minScale;
	/**
	 * Midpoint of pointers 0 and 1; callers invoke it only after spacing found two pointers.
	 */
	private void setMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
}
