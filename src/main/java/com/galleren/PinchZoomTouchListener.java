/*
 * Touch handler for a MultiImageView page with one-finger dragging, two-finger pinch zoom,
 * double-tap zoom-out, and page turning when a drag goes past a threshold. A single down enters
 * DRAG, and a second finger more than 10 px from the first enters ZOOM; a release that does not
 * return early resets the mode to NONE. The working matrix is copied from the view's base matrix
 * on the first touch and reset to it on every ACTION_DOWN. Each move rebuilds the matrix from
 * savedMatrix, so offsets count from the gesture start. ZoomOutRunnable reads and writes the same
 * fields.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.norbetra.util.Logger;

public class PinchZoomTouchListener implements View.OnTouchListener {
	final ImageOnlineReader2 reader;
	
	/**
	 * Only scratch objects are allocated here. The matrix stays null until the first touch,
	 * because it is copied from the touched view's base matrix.
	 */
	public PinchZoomTouchListener(ImageOnlineReader2 reader) {
		this.reader = reader;
		
		this.matrix = null;
		this.savedMatrix = new Matrix();
		this.valueArray = new float[9];
		// init the no zoom and move state
		this.mode = NONE;
		this.startPoint = new PointF();
		this.midPoint = new PointF();
		this.oldDist = 1f;
		this.lastScale = 0;
		this.viewRect = new Rect();
		this.imageRect = new RectF();
		this.matrixValues = new float[9];
		this.pendingOffset = 0;
	}

	/**
	 * savedMatrix is the snapshot taken at gesture start that each move rebuilds from. valueArray
	 * is scratch space shared with ZoomOutRunnable.
	 */
	Matrix matrix, savedMatrix;
	float[]valueArray;
	// (we need 3 states : no zoom and move)
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode;
	// for move state, record the source point
	PointF startPoint;
	// for zoom state, calculate the center point of 2 events
	PointF midPoint;
	// calculate the distance between 2 events
	float oldDist;	
	/**
	 * These hold the pointer's offset from startPoint on the latest move. Release reads them to
	 * decide snapping, and they are also reused as the centring target.
	 */
	float offsetX;
	float offsetY;
	private float minScale;
	/**
	 * This is the last pinch factor actually applied. Once currentScale passes pitchMaxScale, it
	 * caps further growth.
	 */
	float lastScale;
	/**
	 * The X scale is read from the matrix at the start of each event, so it reflects the state
	 * before the event being handled.
	 */
	float currentScale;
	Rect viewRect;
	RectF imageRect;
	private float[] matrixValues;
	float pendingOffset;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		MultiImageView view = (MultiImageView) v;

		// On the first touch only: if two fingers are already more than 10 px apart, enter ZOOM at
		// once. computeSpacing returns 0 for a single pointer.
		if(this.matrix == null){
			this.matrix = new Matrix();
			this.matrix.set(view.getBaseMatrix());
			this.matrix.getValues(this.matrixValues);
			this.minScale = this.matrixValues[Matrix.MSCALE_X];
			Log.d("MagV", "minScale=" + this.matrixValues[Matrix.MSCALE_X]);
			
			this.startPoint.set(event.getX(), event.getY());
			// get and record the first two points' distance
			this.oldDist = this.computeSpacing(event);
			// if the distance > 10, it is regarded as zooming
			if (oldDist > 10f) {
				this.savedMatrix.set(this.matrix);
				// record the center point of 2 points
				this.computeMidpoint(this.midPoint, event);
				
				// record that current state is zooming
				this.mode = ZOOM;
				Log.d("MulitPointTouchListener", "mode=ZOOM");
			}

		}
				
		this.matrix.getValues(this.matrixValues);
		
		//get view size and the current image location
		view.getDrawingRect(this.viewRect);
		//get image original rect
		Rect bmpRect = view.getBitmapRect();
		
		this.currentScale = this.matrixValues[Matrix.MSCALE_X];
		
		// Screen bounds are the translation plus the bitmap size times the scale. For example,
		// transX -50, bitmap right 800 and scale 1.5 give left -50 and right 1150.
		this.imageRect.left = this.matrixValues[Matrix.MTRANS_X];
		this.imageRect.right = this.imageRect.left + bmpRect.right * this.currentScale;
		this.imageRect.top = this.matrixValues[Matrix.MTRANS_Y];
		this.imageRect.bottom = this.imageRect.top + bmpRect.bottom * this.currentScale;
		
		// Handle touch events here...
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			this.matrix.set(view.getBaseMatrix());
			this.matrix.getValues(this.valueArray);
			
			this.savedMatrix.set(this.matrix);
			this.startPoint.set(event.getX(), event.getY());
			
			// double tap zoom
			long time = System.currentTimeMillis();

			//second tap within 250 ms
			if ( (time - this.reader.lastTapTime) < 250
					) {
				// A down within 250 ms of the last tap posts ZoomOutRunnable, passing the bitmap
				// rect. lastTapTime becomes -1, so a third quick tap starts a new pair.
				DecelerateInterpolator sInterpolator = new DecelerateInterpolator();

				long startTime = System.currentTimeMillis();
				view.post(new ZoomOutRunnable(this, startTime, sInterpolator, bmpRect, view));
												
				this.reader.lastTapTime = -1;
				return true;
			} 

			this.reader.lastTapTime = time;

			this.lastScale = 1.0f;			
			this.mode = DRAG;

			break;
		}
		// multiple touches start signal
		case MotionEvent.ACTION_POINTER_DOWN:
			// On a second finger, switch to ZOOM only if the pointers are more than 10 px apart.
			// The current matrix and the pinch centre are saved as the base for scaling.
			this.oldDist = this.computeSpacing(event);
			// if move larger than 10, it is regarded as zoom
			if (oldDist > 10f) {
				savedMatrix.set(this.matrix);
				this.computeMidpoint(this.midPoint, event);				
				mode = ZOOM;
				Log.d("MulitPointTouchListener", "mode=ZOOM");
				this.lastScale = 1.0f;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag moves only along an axis where the image is larger than the view. An image
			// 1200 wide in an 800 view follows the finger horizontally, while one 600 tall in a
			// 1000 view keeps offsetY at 0.
			if (mode == DRAG) {
				this.offsetX = 0;
				this.offsetY = 0;
				if(this.imageRect.right - this.imageRect.left > this.viewRect.right - this.viewRect.left) {
					this.offsetX = event.getX() - this.startPoint.x;
				}
				if(this.imageRect.bottom - this.imageRect.top > this.viewRect.bottom - this.viewRect.top) {
					this.offsetY = event.getY() - this.startPoint.y;
				}

				matrix.set(this.savedMatrix);
				matrix.postTranslate(this.offsetX, this.offsetY);
			} else if (mode == ZOOM) {
				float newDist = 0;
				this.offsetX = 0;
				this.offsetY = 0;
				this.offsetX = event.getX() - this.startPoint.x;
				this.offsetY = event.getY() - this.startPoint.y;
				
				// calculate the new distance
				newDist = this.computeSpacing(event);
				Log.d("MagV", "newDist=" + newDist);
				// if the move > 10, zoom the image
				if (newDist > 10f) {
					// The scale is relative to the spacing at pinch start, so 300 px now over 200
					// px then gives 1.5.
					float scale = newDist / oldDist;
					Log.d("MagV", "scale=" + scale);
					Log.d("MagV", "max scale=" + this.reader.pitchMaxScale + ", currenct scale=" + this.currentScale + ", now scale=" + scale);
					
					matrix.set(savedMatrix);
					// Growth cap: past pitchMaxScale a wider spread reuses lastScale, while
					// pinching in still applies. With cap 3, currentScale 3.2, lastScale 1.6 and
					// scale 1.8, the matrix is scaled by 1.6.
					if(this.currentScale > this.reader.pitchMaxScale && scale > 1f && scale > this.lastScale) {
						matrix.postScale(lastScale, lastScale, midPoint.x, midPoint.y);
					} 
					else {
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						this.lastScale = scale;
					}

					matrix.postTranslate(this.offsetX, this.offsetY);
				}
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if(mode == ZOOM) {
				Logger.debug("MagV", "ACTION_POINTER_UP > is paid = " + this.reader.isPaid);
				// A pinch released below the reader's minScale, or with isPaid and zoomAllowed
				// both false, is handed to stopZoom without setting the matrix here.
				if(this.currentScale < this.reader.minScale || (this.reader.isPaid==false && this.reader.zoomAllowed == false)) {
					this.reader.stopZoom();
					return true;
				} else {
					// Otherwise the edges snap. A wider image has its side gap closed, and a
					// narrower one is centred: with view 800, image 600 and left 50, the target is
					// 100, so it shifts 50. The same rules apply vertically.
					float offsetX = 0;
					float offsetY = 0;
					
					if(this.imageRect.right - this.imageRect.left > this.viewRect.right - this.viewRect.left) {
						if(this.imageRect.left > 0 && this.imageRect.right > this.viewRect.right) {
							offsetX = 0 - this.imageRect.left;
						}
						
						if(this.imageRect.left < 0 && this.imageRect.right < this.viewRect.right) {
							offsetX = this.viewRect.right - this.imageRect.right;
						}
					} else {
						//move to center
						this.offsetX = (this.viewRect.right - this.viewRect.left - (this.imageRect.right - this.imageRect.left))/2;
						
						offsetX = this.offsetX - this.imageRect.left;
					}				
						
					if(this.imageRect.bottom - this.imageRect.top > this.viewRect.bottom - this.viewRect.top) {
						if(this.imageRect.top > 0 && this.imageRect.bottom > this.viewRect.bottom) {
							offsetY = 0 - this.imageRect.top;
						}
						
						if(this.imageRect.top < 0 && this.imageRect.bottom < this.viewRect.bottom) {
							offsetY = this.viewRect.bottom - this.imageRect.bottom;
						}
					} else {
						this.offsetY = (this.viewRect.bottom - this.viewRect.top - (this.imageRect.bottom - this.imageRect.top))/2;
						offsetY = this.offsetY - this.imageRect.top;
					}					
					
					this.matrix.postTranslate(offsetX, offsetY);
					view.setImageMatrix(this.matrix);
				}
				

			} else if(mode == DRAG) {
				this.matrix.getValues(this.matrixValues);
				
				//if fit screen size and still moving try to get next/prev page
				
				//first, get offsetX and adjust to inside					
				
				Log.d("MulitPointTouchListener", "offset x:" + this.offsetX + ", " + this.matrixValues[Matrix.MTRANS_X]);
				
				// On drag release, an edge pulled into the view is pushed back, based on the sign
				// of the last move offset.
				float offsetX = 0;
				if(this.offsetX != 0) {
					if(this.offsetX > 0 && this.matrixValues[Matrix.MTRANS_X] > 0) {
						offsetX = 0 - this.imageRect.left;
					}
					if(this.offsetX  < 0 && this.imageRect.right < this.viewRect.right) {
						offsetX = this.viewRect.right - this.imageRect.right;
					}
				}

				
				Log.d("MagV", "offset y:" + this.offsetY + ", " + this.matrixValues[Matrix.MTRANS_Y]);
				float offsetY = 0;
				if(this.offsetY != 0) {
					if(this.offsetY > 0 && this.matrixValues[Matrix.MTRANS_Y] > 0) {
						offsetY = 0 - this.imageRect.top;
					}

					if(this.offsetY < 0 && this.imageRect.bottom < this.viewRect.bottom) {
						offsetY = this.viewRect.bottom - this.imageRect.bottom;					
					}
				}
				
				// With an 800-wide view, a left edge past 240 tries goPreviousPage and a right
				// edge before 560 tries goNextPage. If the reader accepts, the handler returns
				// before setting the matrix or resetting the mode.
				if(this.imageRect.left > (this.viewRect.right - this.viewRect.left) * 0.3) {
					if(this.reader.goPreviousPage()) return true;
				}
				else if(this.imageRect.right < (this.viewRect.right - this.viewRect.left) * 0.7) {
					if(this.reader.goNextPage())return true;
				}
				
				
				this.matrix.postScale(this.lastScale, this.lastScale, this.midPoint.x, this.midPoint.y);
				this.matrix.postTranslate(offsetX, offsetY);
			}
			// reset to the no zoom state
			mode = NONE;
			
			break;
		}
		view.setImageMatrix(this.matrix);
		return true;
	}

	/**
	 * calculate the distance between 2 event
	 */
	private float computeSpacing(MotionEvent event) {
		// Returns 0 unless exactly two pointers are down, which keeps the >10 checks false for one
		// or three fingers. Pointers 30 px apart in x and 40 in y give 50.
		float x = 0, y = 0;
		float spacing = 0;
		if(event.getPointerCount() == 2) {
			// get the distance between 2 points in x and y
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
			// use Pythagorean theorem
			spacing = FloatMath.sqrt(x * x + y * y);
		}
		return spacing;
	}
	
	/**
	 * calculate the center point between 2 points
	 */
	private void computeMidpoint(PointF point, MotionEvent event) {
		// Averages pointers 0 and 1. It is only called after computeSpacing exceeded 10, which
		// requires two pointers.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
