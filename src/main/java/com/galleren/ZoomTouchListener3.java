/*
 * Touch handler for a page view that supports one-finger panning, two-finger pinch zoom and a
 * double tap that zooms back out, all by editing a Matrix and applying it to the view. The mode
 * field drives it: 0 idle, 1 drag, 2 pinch. ACTION_DOWN and ACTION_POINTER_DOWN set the mode and
 * snapshot the matrix, ACTION_MOVE rebuilds the matrix from that snapshot, and release snaps the
 * image to the view's edges or centres it. Every event first recomputes the image's on-screen
 * rectangle from the matrix, which the pan and snap rules depend on. A double tap posts
 * ZoomBackTask, which shares this listener's fields.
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

public class ZoomTouchListener3 implements View.OnTouchListener {
    /**
     * X scale of matrix, refreshed at the start of every event.
     */
    float currentScale;
    /**
     * offsetX and offsetY hold the finger travel from startPoint during a move; on a drag release
     * their sign picks which edge to snap.
     */
    float offsetX;
    float offsetY;
    /**
     * Last pinch scale applied on top of startMatrix, kept so a capped pinch can hold it; it is 1
     * throughout drag mode.
     */
    float pendingScale;
    private float[] values;
    final VoiceReader reader;
    Matrix matrix;
    int mode;
    /**
     * Finger spacing at pinch start, used as the divisor for pinch scale; pinches only start when
     * it exceeds 10 px.
     */
    float startDistance;
    float scaleBase;
    PointF startPoint;
    PointF midPoint;
    /**
     * Matrix snapshot at gesture start; each move rebuilds from it so offsets and scales are not
     * compounded.
     */
    Matrix startMatrix;
    private float minScale;
    /**
     * viewRect is the view's drawing rect and imageRect the image's bounds in view coordinates.
     */
    Rect viewRect;
    RectF imageRect;
    /**
     * Matrix values at ACTION_DOWN, also reused as a scratch buffer by ZoomBackTask.
     */
    float[] startValues;

    public ZoomTouchListener3(VoiceReader reader) {
        this.reader = reader;
        // matrix stays null until the first touch, when it is copied from the view's display
        // matrix.
        this.matrix = null;
        this.startMatrix = new Matrix();
        this.startValues = new float[9];
        this.mode = 0;
        this.startPoint = new PointF();
        this.midPoint = new PointF();
        this.pendingScale = 0.0f;
        this.startDistance = 1.0f;
        this.viewRect = new Rect();
        this.imageRect = new RectF();
        this.values = new float[9];
        this.scaleBase = 0.0f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MultiImageView view = (MultiImageView) v;
        // First touch only: copy the display matrix and enter pinch mode at once if two pointers
        // are already over 10 px apart; with one pointer spacing is 0 and the mode is left alone.
        if (this.matrix == null) {
            this.matrix = new Matrix();
            this.matrix.set(view.getDisplayMatrix());
            this.matrix.getValues(this.values);
            this.minScale = this.values[Matrix.MSCALE_X];
            Log.d("MagV", "minScale=" + this.values[Matrix.MSCALE_X]);
            this.startPoint.set(event.getX(), event.getY());
            this.startDistance = spacing(event);
            if (this.startDistance > 10.0f) {
                this.startMatrix.set(this.matrix);
                midPoint(this.midPoint, event);
                this.mode = 2;
                Log.d("MulitPointTouchListener", "mode=ZOOM");
            }
        }
        // Image rectangle comes from translation for the top-left and from contentRect.right and
        // bottom times scale for the size; e.g. scale 2, transX -100, right 600 gives left -100,
        // right 1100.
        this.matrix.getValues(this.values);
        view.getDrawingRect(this.viewRect);
        Rect contentRect = view.getImageBounds();
        this.currentScale = this.values[Matrix.MSCALE_X];
        this.imageRect.left = this.values[Matrix.MTRANS_X];
        this.imageRect.right = this.imageRect.left + (((float) contentRect.right) * this.currentScale);
        this.imageRect.top = this.values[Matrix.MTRANS_Y];
        this.imageRect.bottom = this.imageRect.top + (((float) contentRect.bottom) * this.currentScale);
        // ACTION_MASK strips the pointer index bits so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from the view's display matrix, snapshotted into startValues
                // and startMatrix.
                this.matrix.set(view.getDisplayMatrix());
                this.matrix.getValues(this.startValues);
                this.startMatrix.set(this.matrix);
                this.startPoint.set(event.getX(), event.getY());
                this.offsetX = 0.0f;
                this.offsetY = 0.0f;
                long t = System.currentTimeMillis();
                // A down within 250 ms of the previous recorded one is a double tap; otherwise the
                // time is recorded and drag mode begins.
                if (t - this.reader.lastTapTime >= 250) {
                    this.reader.lastTapTime = t;
                    this.pendingScale = 1.0f;
                    this.mode = 1;
                    break;
                } else {
                    // Double tap: animate back to the fitted scale.
                    DecelerateInterpolator di = new DecelerateInterpolator();
                    view.post(new ZoomBackTask(this, System.currentTimeMillis(), di, contentRect, view));
                    // Setting lastTapTime to -1 keeps a third quick tap from counting as another
                    // double tap.
                    this.reader.lastTapTime = -1;
                    // Returns before the matrix is applied below, leaving the view to
                    // ZoomBackTask's frames.
                    return true;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (this.mode != 2) {
                    if (this.mode == 1) {
                        this.matrix.getValues(this.values);
                        Log.d("MulitPointTouchListener", "offset x:" + this.offsetX + ", " + this.values[Matrix.MTRANS_X]);
                        float tx = 0.0f;
                        // After a drag, pulls a gap back flush: dragged right with the left edge
                        // past 0 shifts by -imageRect.left (left 40 gives tx -40); dragged left
                        // with the right edge inside the view aligns the right edges.
                        if (this.offsetX != 0.0f) {
                            if (this.offsetX > 0.0f && this.values[Matrix.MTRANS_X] > 0.0f) {
                                tx = 0.0f - this.imageRect.left;
                            }
                            if (this.offsetX < 0.0f && this.imageRect.right < ((float) this.viewRect.right)) {
                                tx = ((float) this.viewRect.right) - this.imageRect.right;
                            }
                        }
                        Log.d("MagV", "offset y:" + this.offsetY + ", " + this.values[Matrix.MTRANS_Y]);
                        float ty = 0.0f;
                        if (this.offsetY != 0.0f) {
                            if (this.offsetY > 0.0f && this.values[Matrix.MTRANS_Y] > 0.0f) {
                                ty = 0.0f - this.imageRect.top;
                            }
                            if (this.offsetY < 0.0f && this.imageRect.bottom < ((float) this.viewRect.bottom)) {
                                ty = ((float) this.viewRect.bottom) - this.imageRect.bottom;
                            }
                        }
                        // pendingScale is 1 in drag mode, so this scale keeps the size and only
                        // the translation moves the image.
                        this.matrix.postScale(this.pendingScale, this.pendingScale, this.midPoint.x, this.midPoint.y);
                        this.matrix.postTranslate(tx, ty);
                    }
                } else if (this.currentScale < this.reader.minScale) {
                    this.reader.stopZoom();
                    return true;
                } else {
                    float tx = 0.0f;
                    float ty = 0.0f;
                    // Wider than the view: a gap at either side is pulled back to that edge;
                    // otherwise the image is centred. Example: view 1000 wide, image 800 wide at
                    // left 50 gives offsetX 100 and tx 50.
                    if (this.imageRect.right - this.imageRect.left > ((float) (this.viewRect.right - this.viewRect.left))) {
                        if (this.imageRect.left > 0.0f && this.imageRect.right > ((float) this.viewRect.right)) {
                            tx = 0.0f - this.imageRect.left;
                        }
                        if (this.imageRect.left < 0.0f && this.imageRect.right < ((float) this.viewRect.right)) {
                            tx = ((float) this.viewRect.right) - this.imageRect.right;
                        }
                    } else {
                        this.offsetX = (this.viewRect.right - this.viewRect.left - (this.imageRect.right - this.imageRect.left)) / 2.0f;
                        tx = this.offsetX - this.imageRect.left;
                    }
                    // Same rule vertically: an overflowing image has gaps pulled to the top or
                    // bottom edge, a shorter one is centred.
                    if (this.imageRect.bottom - this.imageRect.top > ((float) (this.viewRect.bottom - this.viewRect.top))) {
                        if (this.imageRect.top > 0.0f && this.imageRect.bottom > ((float) this.viewRect.bottom)) {
                            ty = 0.0f - this.imageRect.top;
                        }
                        if (this.imageRect.top < 0.0f && this.imageRect.bottom < ((float) this.viewRect.bottom)) {
                            ty = ((float) this.viewRect.bottom) - this.imageRect.bottom;
                        }
                    } else {
                        this.offsetY = (this.viewRect.bottom - this.viewRect.top - (this.imageRect.bottom - this.imageRect.top)) / 2.0f;
                        ty = this.offsetY - this.imageRect.top;
                    }
                    this.matrix.postTranslate(tx, ty);
                    view.setImageMatrix(this.matrix);
                }
                // Any release returns to idle, so the next move does nothing until a new down.
                this.mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mode != 1) {
                    if (this.mode == 2) {
                        this.offsetX = event.getX() - this.startPoint.x;
                        this.offsetY = event.getY() - this.startPoint.y;
                        float newDist = spacing(event);
                        Log.d("MagV", "newDist=" + newDist);
                        if (newDist > 10.0f) {
                            // Scale relative to pinch start; fingers going from 200 to 300 px
                            // apart give 1.5.
                            float distScale = newDist / this.startDistance;
                            Log.d("MagV", "scale=" + distScale);
                            Log.d("MagV", "max scale=" + this.reader.pitchScale + ", currenct scale=" + this.currentScale + ", now scale=" + distScale);
                            this.matrix.set(this.startMatrix);
                            // Above pitchScale, only scales that shrink or stay within the last
                            // pendingScale are taken; a larger one reapplies pendingScale, so
                            // growth stops at the cap.
                            if (this.currentScale <= this.reader.pitchScale || distScale <= 1.0f || distScale <= this.pendingScale) {
                                this.matrix.postScale(distScale, distScale, this.midPoint.x, this.midPoint.y);
                                this.pendingScale = distScale;
                            } else {
                                this.matrix.postScale(this.pendingScale, this.pendingScale, this.midPoint.x, this.midPoint.y);
                            }
                            // Finger travel from the pinch start is added so the image pans while
                            // pinching.
                            this.matrix.postTranslate(this.offsetX, this.offsetY);
                        }
                        break;
                    }
                } else {
                    this.offsetX = 0.0f;
                    this.offsetY = 0.0f;
                    // A drag pans only along an axis where the image overflows the view; an axis
                    // that fits stays put.
                    if (this.imageRect.right - this.imageRect.left > ((float) (this.viewRect.right - this.viewRect.left))) {
                        this.offsetX = event.getX() - this.startPoint.x;
                    }
                    if (this.imageRect.bottom - this.imageRect.top > ((float) (this.viewRect.bottom - this.viewRect.top))) {
                        this.offsetY = event.getY() - this.startPoint.y;
                    }
                    // Rebuilding from startMatrix applies the total travel since the down, not
                    // accumulated deltas.
                    this.matrix.set(this.startMatrix);
                    this.matrix.postTranslate(this.offsetX, this.offsetY);
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch only when the fingers are over 10 px apart;
                // otherwise the current mode continues.
                this.startDistance = spacing(event);
                if (this.startDistance > 10.0f) {
                    this.startMatrix.set(this.matrix);
                    this.startPoint.set(event.getX(), event.getY());
                    midPoint(this.midPoint, event);
                    this.mode = 2;
                    Log.d("MulitPointTouchListener", "mode=ZOOM");
                    // Pinch scale restarts at 1 relative to the new startMatrix.
                    this.pendingScale = 1.0f;
                    break;
                }
                break;
        }
        // The edited matrix is applied for every event except the early returns above.
        view.setImageMatrix(this.matrix);
        return true;
    }

    /**
     * Distance between the first two pointers; 0 when the count is not exactly 2, which keeps the
     * 10 px checks false.
     */
    private float spacing(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return FloatMath.sqrt((x * x) + (y * y));
        }
        return 0.0f;
    }

    /**
     * Midpoint of pointers 0 and 1, used as the pivot for pinch scaling; it needs at least two
     * pointers in the event.
     */
    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }
}
