/*
 * Pan and pinch-zoom handler for a MultiImageView in ImageReader. It keeps a working copy of the
 * view's display matrix. On each move it rebuilds that copy from a snapshot taken at gesture
 * start. On release it snaps the image to the edges or centres it. At the end of each handled
 * event it writes the matrix back to the view. A quick second tap, or a pinch released below the
 * starting scale, leaves zoom through the reader.
 */
package com.galleren;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ZoomTouchListener implements View.OnTouchListener {
	
	/**
	 * Gesture mode: NONE between gestures, DRAG for one finger, and ZOOM once two fingers are more
	 * than 10 px apart.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	
	private static final String tag = "MulitPointTouchListener";
	
	final ImageReader reader;
	/**
	 * Stays null until the first touch, which seeds it from the view's display matrix.
	 */
	Matrix imageMatrix;
	/**
	 * Snapshot taken at gesture start. Moves rebuild from it, so drag offsets and pinch ratios are
	 * measured from the start and do not add up across events.
	 */
	Matrix savedMatrix;
	float[] matrixValues;
	
	int touchMode;
	PointF startPoint;
	PointF midPoint;
	float startDistance;
	/**
	 * Last drag offset per axis. On release its sign tells which edge to snap to, and zero means
	 * that axis could not pan.
	 */
	float offsetX;
	float offsetY;
	
	private Rect viewRect;
	/**
	 * X scale of the matrix at the first touch. A pinch released below it leaves zoom.
	 */
	private float minScale;
	/**
	 * Image bounds in view coordinates, recomputed at the start of each event from the matrix as
	 * it was before this event.
	 */
	private RectF contentRect;
	private float currentScale;
	private float[] valuesBuffer;

	public ZoomTouchListener(ImageReader reader) {
		super();
		this.reader = reader;
		imageMatrix = null;
		savedMatrix = new Matrix();
		
		matrixValues = new float[9];
		touchMode = NONE;
		startPoint = new PointF();
		midPoint = new PointF();
		startDistance = 1.0f;
		
		viewRect = new Rect();
		contentRect = new RectF();
		valuesBuffer = new float[9];
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		MultiImageView view = (MultiImageView)v;
		
		// The first event seeds the matrix and minScale. If two pointers are already more than 10
		// px apart, it also prepares a pinch.
		if (imageMatrix == null) {
			imageMatrix = new Matrix();
			imageMatrix.set(view.getDisplayMatrix());
			
			imageMatrix.getValues(valuesBuffer);
			minScale = valuesBuffer[Matrix.MSCALE_X];
			Log.d("MagV", "minScale="+valuesBuffer[Matrix.MSCALE_X]);
			startPoint.set(event.getX(), event.getY());
			startDistance = spacing(event);
			if (startDistance > 10f) {
				savedMatrix.set(imageMatrix);
				calculateMidPoint(midPoint, event);
				touchMode = ZOOM;
	            Log.d("MulitPointTouchListener", "mode=ZOOM");
			}
		}
		
		float left, top;
		
		imageMatrix.getValues(valuesBuffer);
		view.getDrawingRect(viewRect);
		Rect imageRect = view.getImageBounds();
		// For example, scale 2, translation (-100, 0) and an image 800 wide give content spanning
		// -100 to 1500.
		currentScale = valuesBuffer[Matrix.MSCALE_X];
		contentRect.left = valuesBuffer[Matrix.MTRANS_X];
		contentRect.right = contentRect.left + imageRect.right * currentScale;
		contentRect.top = valuesBuffer[Matrix.MTRANS_Y];
		contentRect.bottom = contentRect.top + imageRect.bottom * currentScale;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		
		case MotionEvent.ACTION_DOWN:
			imageMatrix.set(view.getDisplayMatrix());
			imageMatrix.getValues(matrixValues);
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			offsetX = 0.0f;
			offsetY = 0.0f;
			long time = System.currentTimeMillis();
			// A second tap within 250 ms leaves the zoom
			if (time - reader.lastTapTime < 250L) {
				reader.exitZoom();
				// Resetting to -1 makes the next tap start a new pair instead of counting as
				// another quick second tap.
				reader.lastTapTime = -1L;
				return true;
			} else {
				reader.lastTapTime = time;
			}
			touchMode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Spreads of 10 px or less are ignored, because a tiny start distance would make the
			// ratio newDist/startDistance very large.
			startDistance = spacing(event);
			if (startDistance > 10f) {
				savedMatrix.set(imageMatrix);
				calculateMidPoint(midPoint, event);
				touchMode = ZOOM;
	            Log.d("MulitPointTouchListener", "mode=ZOOM");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (touchMode == ZOOM) {
				float dx = 0.0f;
				float dy = 0.0f;
				
				// Otherwise each axis is snapped. Content larger than the view is pulled flush to
				// whichever edge shows a gap. Smaller content is centred: a view 1000 wide with
				// content 600 wide at left 100 gives offsetX 200 and dx 100.
				if (currentScale < minScale) {
					reader.exitZoom();
				} else {
					if (contentRect.right - contentRect.left > viewRect.right - viewRect.left) {
						left = 0.0f;
						if (contentRect.left > 0 && contentRect.right > viewRect.right) {
							left = 0.0f - contentRect.left;
						}
						if (contentRect.left < 0 && contentRect.right < viewRect.right) {
							left = viewRect.right - contentRect.right;
						}
						dx = left;
					} else {
						offsetX = (viewRect.right - viewRect.left - (contentRect.right - contentRect.left)) / 2;
						dx = offsetX - contentRect.left;
					}
					
					if (contentRect.bottom - contentRect.top > viewRect.bottom - viewRect.top) {
						top = 0.0f;
						if (contentRect.top > 0 && contentRect.bottom > viewRect.bottom) {
							top = 0.0f - contentRect.top;
						}
						if (contentRect.top < 0 && contentRect.bottom < viewRect.bottom) {
							top = viewRect.bottom - contentRect.bottom;
						}
						dy = top;
					} else {
						offsetY = (viewRect.bottom - viewRect.top - (contentRect.bottom - contentRect.top)) / 2;
						dy = offsetY - contentRect.top;
					}
				}
				
				imageMatrix.postTranslate(dx, dy);
			} else if (touchMode == DRAG) {
				imageMatrix.getValues(valuesBuffer);
				float dx = 0.0f;
				float dy = 0.0f;
				
				Log.d(tag, "offset x:" + offsetX + ", "+valuesBuffer[Matrix.MTRANS_X]);
				
				// Only axes that could pan, with a nonzero offset, are corrected. A rightward drag
				// that left a gap at the left shifts the content back by its left edge. A leftward
				// drag that left a gap at the right closes that gap.
				if (offsetX != 0) {
					if (offsetX > 0 && valuesBuffer[Matrix.MTRANS_X] > 0) {
						dx = 0.0f - contentRect.left;
					}
					if (offsetX < 0 && contentRect.right < viewRect.right) {
						dx = viewRect.right - contentRect.right;
					}
				}
				
				Log.d(tag, "offset y:" + offsetY + ", "+valuesBuffer[Matrix.MTRANS_Y]);
				
				if (offsetY != 0) {
					if (offsetY > 0 && valuesBuffer[Matrix.MTRANS_Y] > 0) {
						dy = 0.0f - contentRect.top;
					}
					if (offsetY < 0 && contentRect.bottom < viewRect.bottom) {
						dy = viewRect.bottom - contentRect.bottom;
					}
				}
					
				imageMatrix.postTranslate(dx, dy);
			}
			// Any release ends the gesture, including a second finger lifting, so the finger still
			// down does nothing until a new down.
			touchMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == DRAG) {
				offsetX = 0.0f;
				offsetY = 0.0f;
				
				// Each axis pans only when the content is larger than the view on that axis. The
				// offset from the start point is applied to the saved matrix.
				if (contentRect.right  - contentRect.left > viewRect.right - viewRect.left) {
					offsetX = event.getX() - startPoint.x;
				}
				
				if (contentRect.bottom - contentRect.top > viewRect.bottom - viewRect.top) {
	               	offsetY = event.getY() - startPoint.y;
	           	}
				
				imageMatrix.set(savedMatrix);
           		imageMatrix.postTranslate(offsetX, offsetY);
			} else if (touchMode == ZOOM) {
				float newDist = spacing(event);
				Log.d("MulitPointTouchListener", "newDist="+newDist);
				if (newDist > 10f) {
					// For example, a start distance of 200 and a new distance of 300 give scale
					// 1.5 around the pinch midpoint.
					float scale = newDist/startDistance;
					Log.d("MulitPointTouchListener", "scale="+scale);
					
					// Further spreading is refused once the current scale already exceeds
					// maxScale, and the view matrix is left untouched; pinching in still works.
					if (currentScale > reader.maxScale && scale > 1.0f) {
						return true;
					}
					
					imageMatrix.set(savedMatrix);
          			imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}
		
		view.setImageMatrix(imageMatrix);
		return true;
	}

	/**
	 * Distance between the first two pointers, or 0 unless exactly two are down. A result of 0
	 * never passes the 10 px checks.
	 */
	private float spacing(MotionEvent event) {
		float x = 0, y = 0;
		float dis = 0f;
		if (event.getPointerCount() == 2) {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
			dis = FloatMath.sqrt(x * x + y * y);
		}
		return dis; 
	}
	
	/**
	 * Midpoint of pointers 0 and 1, used as the pinch pivot. It is called only after spacing found
	 * exactly two pointers.
	 */
	private void calculateMidPoint(PointF point, MotionEvent event) {
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		point.set(x, y);
	}
}
