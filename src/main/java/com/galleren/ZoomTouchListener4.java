/*
 * Touch listener for a MultiImageView that pans and pinch-zooms the image through one shared
 * Matrix, and snaps the image back inside the view when a zoom ends. Each event first recomputes
 * the image's on-screen bounds from the matrix. The action then sets the mode: a down starts a
 * drag, a second finger more than 10 pixels away starts a zoom, and two downs within 250 ms post a
 * ZoomBackAnimator. That animator reads and rewrites the matrix and bounds fields.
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
import android.view.animation.DecelerateInterpolator;

public class ZoomTouchListener4 implements View.OnTouchListener {

	final AdModImageReader reader;


	public ZoomTouchListener4(AdModImageReader reader) {
		super();
		this.reader = reader;

		matrix = null;
		startMatrix = new Matrix();
		startValues = new float[9];
		mode = NONE;
		startPoint = new PointF();
		midPoint = new PointF();
		startDistance = 1f;
		pendingScale = 0f;
		viewRect = new Rect();
		imageRect = new RectF();
		values = new float[9];
		scaleBase = 0.0f;
	}

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * matrix stays null until the first touch seeds it. startMatrix is the state that each move is
	 * applied to.
	 */
	Matrix matrix, startMatrix;
	float[] startValues;
	int mode;
	PointF startPoint;
	PointF midPoint;
	float startDistance;
	float pendingScale;
	Rect viewRect;
	float currentScale;
	float offsetX;
	float offsetY;
	RectF imageRect;
	private float[] values;
	float scaleBase;
	private float minScale;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		MultiImageView view = (MultiImageView) v;

		// The first event builds the matrix from the view's base matrix and enters zoom at once if
		// two fingers are already more than 10 pixels apart.
		if (matrix == null) {
			matrix = new Matrix();
			matrix.set(view.getBaseMatrix());
			matrix.getValues(values);
			minScale = values[Matrix.MSCALE_X];
			Log.d("Viewer", "minScale=" + values[Matrix.MSCALE_X]);
			startPoint.set(event.getX(), event.getY());
			startDistance = spacing(event);
			if (startDistance > 10f) {
				startMatrix.set(matrix);
				midPoint(midPoint, event);
				mode = ZOOM;
				Log.d("MulitPointTouchListener", "mode=ZOOM");
			}
		}

		// 檢視圖片的範圍，限制圖片縮放的極限大小
		matrix.getValues(values);
		view.getDrawingRect(viewRect);
		Rect r = view.getImageBounds();
		currentScale = values[Matrix.MSCALE_X];
		// Bounds use translation and the x scale only. An image 400 wide at scale 2 translated by
		// -100 spans -100 to 700.
		imageRect.left = values[Matrix.MTRANS_X];
		imageRect.right = imageRect.left + r.right * currentScale;
		imageRect.top = values[Matrix.MTRANS_Y];
		imageRect.bottom = imageRect.top + r.bottom * currentScale;

		// 根據點的觸控動作處理矩陣
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			matrix.set(view.getBaseMatrix());
			matrix.getValues(startValues);
			startMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			offsetX = 0;
			offsetY = 0;
			long now = System.currentTimeMillis();
			// A double tap posts the animation and sets lastTapTime to -1, so a third tap cannot
			// pair with the second. It returns before the matrix is applied below.
			if (now - reader.lastTapTime < 250L) {
				DecelerateInterpolator interpolator = new DecelerateInterpolator();
				long startTime = System.currentTimeMillis();
				view.post(new ZoomBackAnimator(this, startTime, interpolator, r, view));
				reader.lastTapTime = -1;
				return true;
			}
			reader.lastTapTime = now;
			pendingScale = 1.0f;
			mode = DRAG;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// 拖曳移動
				offsetX = 0;
				offsetY = 0;

				// A drag pans only along an axis where the image is larger than the view.
				if (imageRect.right - imageRect.left > viewRect.right - viewRect.left) {
					offsetX = event.getX() - startPoint.x; // 橫向移

				}
				if (imageRect.bottom - imageRect.top > viewRect.bottom - viewRect.top) {
					offsetY = event.getY() - startPoint.y; // 直向移
				}
				matrix.set(startMatrix);
				matrix.postTranslate(offsetX, offsetY);

			} else if (mode == ZOOM) {
				// 縮放
				offsetX = 0;
				offsetY = 0;
				offsetX = event.getX() - startPoint.x; // 橫向移
				offsetY = event.getY() - startPoint.y; // 直向移
				// A spacing of 10 pixels or less is ignored. This includes events without exactly
				// two pointers, for which spacing returns 0.
				float newDist = spacing(event);
				Log.d("Viewer", "newDist=" + newDist);
				if (newDist > 10f) {
					float scale = newDist / startDistance;
					Log.d("Viewer", "scale=" + scale);
					Log.d("Viewer", "max scale=" + reader.pitchMaxScale + ", currenct scale=" + currentScale + ", now scale=" + scale);
					matrix.set(startMatrix);
					// Past pitchMaxScale, a further spread is held at the last accepted factor,
					// while pinching in still applies. With pendingScale 1.5, a new factor of 1.8
					// stays at 1.5.
					if (currentScale > reader.pitchMaxScale && scale > 1 && scale > pendingScale) {
						matrix.postScale(pendingScale, pendingScale, midPoint.x, midPoint.y);
					} else {
						matrix.postScale(scale, scale, midPoint.x, midPoint.y); // 縮放
						pendingScale = scale;
					}
					matrix.postTranslate(offsetX, offsetY); // 移動
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == ZOOM) {
				// Ending a zoom below the reader's minimum scale calls stopZoom instead of
				// snapping.
				if (currentScale < reader.minScale) {
					reader.stopZoom();
					return true;
				}
				// image is bigger than screen
				float offsetX = 0, offsetY = 0;
				// When the image is wider than the view, a gap at an edge is closed by moving that
				// edge flush. When it is narrower, the image is centered: 300 wide in a 500 view
				// at left 50 gives a target of 100 and a shift of 50.
				if (imageRect.right - imageRect.left > viewRect.right - viewRect.left) {
					if (imageRect.left > 0 && imageRect.right > viewRect.right)
						offsetX = 0 - imageRect.left;
					if (imageRect.left < 0 && imageRect.right < viewRect.right)
						offsetX = viewRect.right - imageRect.right;
				} else {
					this.offsetX = (viewRect.right - viewRect.left) - (imageRect.right - imageRect.left);
					this.offsetX /= 2;
					offsetX = this.offsetX - imageRect.left;
				}

				if (imageRect.bottom - imageRect.top > viewRect.bottom - viewRect.top) {
					if (imageRect.top > 0 && imageRect.bottom > viewRect.bottom)
						offsetY = 0 - imageRect.top;
					if (imageRect.top < 0 && imageRect.bottom < viewRect.bottom)
						offsetY = viewRect.bottom - imageRect.bottom;
				} else {
					this.offsetY = (viewRect.bottom - viewRect.top) - (imageRect.bottom - imageRect.top);
					this.offsetY /= 2;
					offsetY = this.offsetY - imageRect.top;
				}
				matrix.postTranslate(offsetX, offsetY);
				view.setImageMatrix(matrix);
			} else if (mode == DRAG) {
				matrix.getValues(values);
				Log.d("MulitPointTouchListener", "offset x:" + offsetX + ", " + values[Matrix.MTRANS_X]);
				float dx = 0;
				// Only a gap on the trailing edge is closed. Moving right can open one on the
				// left, and moving left can open one on the right.
				if (offsetX != 0) {
					if (offsetX > 0 && values[Matrix.MTRANS_X] > 0)
						dx = 0 - imageRect.left;
					if (offsetX < 0 && imageRect.right < viewRect.right)
						dx = viewRect.right - imageRect.right;
				}
				Log.d("Viewer", "offset y:" + offsetY + ", " + values[Matrix.MTRANS_Y]);
				float dy = 0;
				if (offsetY != 0) {
					if (offsetY > 0 && values[Matrix.MTRANS_Y] > 0)
						dy = 0 - imageRect.top;
					if (offsetY < 0 && imageRect.bottom < viewRect.bottom)
						dy = viewRect.bottom - imageRect.bottom;
				}
				// pendingScale is 1 after a plain drag, so this leaves the image size unchanged.
				matrix.postScale(pendingScale, pendingScale, midPoint.x, midPoint.y);
				matrix.postTranslate(dx, dy);
			}

			mode = NONE;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = spacing(event);
			if (startDistance > 10f) {
				startMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				midPoint(midPoint, event);
				mode = ZOOM;
				Log.d("MulitPointTouchListener", "mode=ZOOM");
				pendingScale = 1.0f;
			}
			break;
		}
		view.setImageMatrix(matrix); // 套用矩陣項目到imageView上
		return true;
	}

	private float spacing(MotionEvent event) {
		float result = 0;
		// The distance is computed only for exactly two pointers. Any other count gives 0.
		if (event.getPointerCount() == 2) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			result = FloatMath.sqrt(x * x + y * y);
		}
		return result;
	}

	private void midPoint(PointF result, MotionEvent event) {
		result.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}

}
