/*
 * Turns touches on a MultiImageView into panning, pinch zoom, edge snapping and page turns. It
 * edits one Matrix and pushes it to the view with setImageMatrix. Every event first derives the
 * current scale and the image's on-screen bounds from that matrix. ACTION_DOWN then starts a drag
 * from the view's base matrix, a second finger switches to zoom, and moves rebuild the matrix from
 * the gesture's start snapshot. Release either snaps the edges, asks the reader to change page or
 * leaves zoom. A second ACTION_DOWN within 250 ms hands control to a ZoomSnapRunnable, which reads
 * and writes this listener's matrix, bounds, offsets and startValues directly.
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

public class ImageTouchListener2 implements View.OnTouchListener  {
    final ImageReader2 reader;
    /**
     * Matrix being edited. It stays null until the first touch because it is seeded from the
     * view's base matrix, which is only available inside onTouch.
     */
    Matrix currentMatrix;
    Matrix startMatrix;
    /**
     * Scratch array of matrix values, filled on ACTION_DOWN and reused by ZoomSnapRunnable on
     * every animation frame.
     */
    float[] startValues;
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a pinch zoom.
     */
    int touchMode;
    /**
     * Where the first finger went down; drag and zoom offsets are measured from this point.
     */
    PointF startPoint;
    PointF midPoint;

    /**
     * Finger spread when zoom began; a later spread divided by this gives the scale factor.
     */
    float startSpread;
    /**
     * Last scale factor applied relative to startMatrix. It is set to 1 when a gesture starts and
     * is reapplied on release and whenever growth is held back.
     */
    float pendingScale;

    /**
     * Horizontal drag offset from the last move. It is also overwritten with the centring offset
     * when a zoom is released or a snap frame runs.
     */
    float offsetX;
    float offsetY;

    /**
     * Scale read from currentMatrix at the top of the latest event, so during a move it lags one
     * event behind the matrix being built.
     */
    float currentScale;
    private float minScale;

    Rect viewRect;
    /**
     * Image edges in view coordinates, recomputed from currentMatrix on every event and on every
     * snap frame.
     */
    RectF imageBounds;

    private float[] matrixValues;

    float lastOffset;

    public ImageTouchListener2(final ImageReader2 reader) {
        this.reader = reader;
        currentMatrix = null;
        startMatrix = new Matrix();
        startValues = new float[9];
        touchMode = 0;
        startPoint = new PointF();
        midPoint = new PointF();

        startSpread = 1;
        pendingScale = 0;

        viewRect = new Rect();
        imageBounds = new RectF();

        matrixValues = new float[9];

        lastOffset = 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        MultiImageView imageView = (MultiImageView)view;
        // On the very first event the matrix is seeded from the base matrix. If two fingers are
        // already down more than 10 px apart, zoom mode starts at once.
        if (currentMatrix == null) {
            currentMatrix = new Matrix();
            currentMatrix.set(imageView.getBaseMatrix());
            currentMatrix.getValues(matrixValues);
            minScale = matrixValues[Matrix.MSCALE_X];
            Log.d("MagV", "minScale=" + matrixValues[Matrix.MSCALE_X]);

            startPoint.set(event.getX(), event.getY());

            startSpread = spacing(event);
            if (startSpread > 10f) {
                startMatrix.set(currentMatrix);
                midPoint(midPoint, event);
                touchMode = 2;
                Log.d("MulitPointTouchListener", "mode=ZOOM");
            }

        }

        currentMatrix.getValues(matrixValues);

        imageView.getDrawingRect(viewRect);
        Rect imageRect = imageView.getImageRect();

        // Bounds assume the matrix only scales and translates: left is the x translation, and
        // right adds the unscaled image width times the scale. For example, translation -100,
        // scale 2 and width 400 give left -100 and right 700.
        currentScale = matrixValues[Matrix.MSCALE_X];
        imageBounds.left = matrixValues[Matrix.MTRANS_X];
        imageBounds.right = imageBounds.left + imageRect.right * currentScale;
        imageBounds.top = matrixValues[Matrix.MTRANS_Y];
        imageBounds.bottom = imageBounds.top +
                imageRect.bottom * currentScale;

        // ACTION_MASK strips the pointer index bits so that multi-touch down and up events match
        // these cases.
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts from the base matrix, so any pan or zoom left over from
                // the previous gesture is dropped here.
                currentMatrix.set(imageView.getBaseMatrix());
                currentMatrix.getValues(startValues);
                startMatrix.set(currentMatrix);

                startPoint.set(event.getX(), event.getY());
                long touchTime = System.currentTimeMillis();
                // Two downs less than 250 ms apart count as a double tap. lastTouchTime is set to
                // -1 so that a third quick tap starts fresh instead of forming another pair.
                // Returning early also skips the setImageMatrix call at the end.
                if (touchTime - reader.lastTouchTime < 250) {//double click
                    DecelerateInterpolator interpolator = new DecelerateInterpolator();
                    final long startTime = System.currentTimeMillis();
                    imageView.post(new ZoomSnapRunnable(this, startTime, interpolator,
                            imageRect, imageView));

                    reader.lastTouchTime = -1;
                    return true;

                }
                else reader.lastTouchTime = touchTime;

                pendingScale = 1;
                touchMode = 1;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom begins only when exactly two fingers are more than 10 px apart; spacing
                // returns 0 for any other pointer count.
                startSpread = spacing(event);
                if (startSpread > 10f) {
                    startMatrix.set(currentMatrix);
                    midPoint(midPoint, event);
                    touchMode = 2;
                    Log.d("MulitPointTouchListener", "mode=ZOOM");
                    pendingScale = 1;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                if (touchMode == 2) {//ZOOM
                    // Releasing below the reader's minimum scale leaves zoom without snapping.
                    if (currentScale < reader.minScale) {
                        reader.exitZoom();
                        return true;
                    }
                    float transX = 0;
                    // An image wider than the view is pulled back only when a gap shows at one
                    // edge; a narrower image is centred. For example, view 480, image 300 and left
                    // 50 give offsetX 90 and a shift of 40.
                    if (imageBounds.right - imageBounds.left > viewRect.right - viewRect.left) {
                        if (imageBounds.left > 0 && imageBounds.right > viewRect.right)
                            transX = 0 - imageBounds.left;
                        if (imageBounds.left < 0 && imageBounds.right < viewRect.right)
                            transX = viewRect.right - imageBounds.right;
                    }
                    else {
                        offsetX = (float) (viewRect.right - viewRect.left - (imageBounds.right - imageBounds.left)) / 2.0f;
                        transX = offsetX - imageBounds.left;
                    }
                    float transY = 0;
                    if (imageBounds.bottom - imageBounds.top > viewRect.bottom - viewRect.top) {
                        if (imageBounds.top > 0 && imageBounds.bottom > viewRect.bottom)
                            transY = 0 - imageBounds.top;
                        if (imageBounds.top < 0 && imageBounds.bottom < viewRect.bottom)
                            transY = viewRect.bottom - imageBounds.bottom;
                    }
                    else {
                        offsetY = (float) (viewRect.bottom - viewRect.top - (imageBounds.bottom - imageBounds.top)) / 2.0f;
                        transY = offsetY - imageBounds.top;
                    }
                    currentMatrix.postTranslate(transX, transY);
                    imageView.setImageMatrix(currentMatrix);
                }
                else if (touchMode == 1) {
                    float transX = 0;
                    float transY = 0;

                    currentMatrix.getValues(matrixValues);
                    Log.d("MulitPointTouchListener", "offset x:" + offsetX + ", " + matrixValues[Matrix.MTRANS_X]);
                    // offsetX is read as left by the last move that wrote it. A rightward drag
                    // with the left edge inside the view aligns that edge to 0. A leftward drag
                    // with the right edge inside the view aligns it to the view's right edge. With
                    // no offset, transX ends up 0.
                    if (offsetX != 0) {
                        if (offsetX > 0 && matrixValues[Matrix.MTRANS_X] > 0) {
                            // to right
                            // check if reach to left boundary.
                            transX = 0 - imageBounds.left;
                        }

                        if (offsetX < 0 && imageBounds.right < viewRect.right) {
                            // to left
                            // check if reach to right boundary.
                            transX = viewRect.right - imageBounds.right;
                        }
                    }
                    else transX = offsetX;

                    Log.d("MagV", "offset y:" + offsetY + ", " + matrixValues[Matrix.MTRANS_Y]);
                    if (offsetY != 0) {
                        if (offsetY > 0 && matrixValues[Matrix.MTRANS_Y] > 0) {
                            // to top
                            transY = 0 - imageBounds.top;
                        }

                        if (offsetY < 0 && imageBounds.bottom < viewRect.bottom) {
                            // to bottom
                            transY = viewRect.bottom - imageBounds.bottom;
                        }
                    }
                    else transY = offsetY;

                    // A left edge past 30% of the view width asks for the previous page, and a
                    // right edge short of 70% asks for the next, e.g. 144 and 336 px on a 480 px
                    // view. If the reader returns false, the snap below still runs.
                    if (imageBounds.left > (viewRect.right - viewRect.left) * 0.3) {
                        if (reader.showPreviousPage())
                            return true;
                    }
                    else if (imageBounds.right < (viewRect.right - viewRect.left) * 0.7) {
                        if (reader.showNextPage())
                            return true;
                    }

                    // pendingScale is 1 in drag mode because ACTION_DOWN set it and drag moves
                    // never change it, so only the translation has an effect.
                    currentMatrix.postScale(pendingScale, pendingScale, midPoint.x, midPoint.y);
                    currentMatrix.postTranslate(transX, transY);
                }

                touchMode = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Each axis pans only if the image is larger than the view along it. The
                    // matrix is rebuilt from startMatrix, so offsets are absolute from the first
                    // touch rather than summed per event.
                    offsetX = 0;
                    offsetY = 0;

                    if (imageBounds.right - imageBounds.left > viewRect.right - viewRect.left) {
                        offsetX = event.getX() - startPoint.x;
                    }

                    if (imageBounds.bottom - imageBounds.top > viewRect.bottom - viewRect.top) {
                        offsetY = event.getY() - startPoint.y;
                    }
                    currentMatrix.set(startMatrix);
                    currentMatrix.postTranslate(offsetX, offsetY);
                }
                else if (touchMode == 2) {
                    offsetX = 0;
                    offsetY = 0;

                    // Zoom also pans by how far the first finger has moved since ACTION_DOWN,
                    // applied after the scale.
                    offsetX = event.getX() - startPoint.x;
                    offsetY = event.getY() - startPoint.y;

                    float newDist = spacing(event);
                    Log.d("MagV", "newDist=" + newDist);
                    // Moves where the spread is 10 px or less, including those with a single
                    // pointer, leave the matrix as it was.
                    if (newDist > 10f) {
                        // For example, fingers 100 px apart at the start and 150 px now give a
                        // scale of 1.5 about the midpoint.
                        float scale = newDist / startSpread;
                        Log.d("MagV", "scale=" + scale);
                        Log.d("MagV", "max scale=" + reader.pitchScale + ", currenct scale="
                                + currentScale + ", now scale=" + scale);
                        currentMatrix.set(startMatrix);
                        // Growth is held at pendingScale when currentScale already exceeds
                        // reader.pitchScale and the new factor is above both 1 and pendingScale.
                        // Otherwise the factor is applied and remembered.
                        if (currentScale > reader.pitchScale && scale > 1.0f &&
                                scale > pendingScale) {
                            currentMatrix.postScale(pendingScale, pendingScale, midPoint.x, midPoint.y);
                        }
                        else {
                            currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            pendingScale = scale;
                        }

                        currentMatrix.postTranslate(offsetX, offsetY);
                    }
                }

                break;
        }

        imageView.setImageMatrix(currentMatrix);
        return true;
    }

    /**
     * Distance between pointers 0 and 1 when exactly two are down, otherwise 0.
     */
    private float spacing(MotionEvent event) {
        float x = 0;
        float y = 0;
        if (event.getPointerCount() == 2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Midpoint of pointers 0 and 1; callers use it only after spacing has found two pointers.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

}
