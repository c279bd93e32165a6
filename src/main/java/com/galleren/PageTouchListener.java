/*
 * Turns touches on MuPDFReader's zoomed page into matrix changes. Each gesture snapshots the
 * view's matrix at its start, and every move rebuilds the matrix from that snapshot. Lifting a
 * finger checks the final scale: below reader.minScale the zoom ends. Otherwise the page is
 * shifted back into view and the visible area is re-rendered.
 */
package com.galleren;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

// pinch and pan on the zoomed page of MuPDFReader; a double tap or pinching below the page's fit leaves the zoom,
// and the visible area is rendered sharply when a gesture ends
class PageTouchListener implements View.OnTouchListener {
	final MuPDFReader reader;
	private final Matrix matrix = new Matrix();
	private final Matrix startMatrix = new Matrix();
	private final PointF startPoint = new PointF();
	private final PointF midPoint = new PointF();
	private final float[] values = new float[9];
	private float startDistance = 1.0f;
	// 0 none, 1 drag, 2 pinch
	private int mode = 0;

	PageTouchListener(MuPDFReader reader) {
		this.reader = reader;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		MatrixImageView view = (MatrixImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			long now = System.currentTimeMillis();
			// A second down within 250 ms of the last one is a double tap. Setting lastTapTime to
			// -1 makes the next difference huge, so a third quick tap starts a new count.
			if (now - reader.lastTapTime < 250) {
				reader.lastTapTime = -1;
				reader.stopZoom();
				return true;
			}
			reader.lastTapTime = now;
			startMatrix.set(view.getDisplayMatrix());
			startPoint.set(event.getX(), event.getY());
			mode = 1;
			reader.zoomView.setVisibility(View.INVISIBLE);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = spacing(event);
			// Fingers closer than 10 px give no usable distance to scale against, so the pinch is
			// not started and the drag mode stays.
			if (startDistance > 10.0f) {
				startMatrix.set(view.getDisplayMatrix());
				midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Rebuilding from the snapshot makes each translate or scale the total since the
			// gesture began, so increments never pile up.
			matrix.set(startMatrix);
			if (mode == 1) {
				matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			} else if (mode == 2 && spacing(event) > 10.0f) {
				startMatrix.getValues(values);
				// Caps the factor so the final scale never passes pitchMaxScale: starting at scale
				// 2 with pitchMaxScale 4, the factor is at most 2.
				float scale = Math.min(spacing(event) / startDistance, reader.pitchMaxScale / values[Matrix.MSCALE_X]);
				matrix.postScale(scale, scale, midPoint.x, midPoint.y);
			} else {
				break;
			}
			view.setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture; the moves of a finger still down are then ignored
		// until a new down.
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == 0)
				break;
			mode = 0;
			matrix.set(view.getDisplayMatrix());
			matrix.getValues(values);
			if (values[Matrix.MSCALE_X] < reader.minScale) {
				reader.stopZoom();
				return true;
			}
			// keep the page on screen, centred where it is smaller than the view
			Rect content = view.getContentRect();
			matrix.postTranslate(shift(values[Matrix.MTRANS_X], content.right * values[Matrix.MSCALE_X], view.getWidth()),
					shift(values[Matrix.MTRANS_Y], content.bottom * values[Matrix.MSCALE_Y], view.getHeight()));
			view.setImageMatrix(matrix);
			reader.renderVisibleArea(view, matrix);
			break;
		}
		return true;
	}

	/**
	 * Returns the offset to apply. A 500 px page at 100 in a 1000 px view gets 150, which centres
	 * it at 250. A larger page with a gap on either side is pulled flush to that edge.
	 */
	private static float shift(float pos, float size, int viewSize) {
		if (size <= viewSize)
			return (viewSize - size) / 2 - pos;
		if (pos > 0)
			return -pos;
		if (pos + size < viewSize)
			return viewSize - (pos + size);
		return 0;
	}

	private static float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2)
			return 0.0f;
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
