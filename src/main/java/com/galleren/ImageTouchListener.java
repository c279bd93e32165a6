/*
 * Turns touches on a page view into pan, pinch-zoom and double-tap gestures by editing a working
 * Matrix and pushing it to the view after each event. Down events choose the mode, and move events
 * rebuild the matrix from savedMatrix so offsets count from the gesture's start. On release the
 * image is snapped back into the view, and a far enough pan changes page through the reader.
 * ZoomResetRunnable animates the double-tap reset on the same shared fields.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import com.norbetra.util.Logger;

public class ImageTouchListener implements View.OnTouchListener {

	
	final ImageOnlineReader2 reader;

    // These matrices will be used to scale points of the image
    Matrix imageMatrix = null;
    
    // The 3 states (events) which the user is trying to perform
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * One of NONE, DRAG or ZOOM; reset to NONE when a pointer lifts, unless the up branch returns
     * early.
     */
    int mode = NONE;
    
    // these PointF objects are used to record the point(s) the user is touching
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDist = 1f;
	/**
	 * Pinch factor last applied on top of savedMatrix; 1 means none, and it is reset to 1 when a
	 * gesture starts.
	 */
	float lastScale = 0;
	float currentScale;
	/**
	 * Pan offsets from startPoint in the last move; the drag release reads their sign, and
	 * ZoomResetRunnable reuses them for centering.
	 */
	float dx, dy;
	Rect viewRect = new Rect();
	RectF imageRect = new RectF();
	
	public ImageTouchListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}

	private float[] tempValues = new float[9];
	private float minScale;
	float baseScale = 0;
	Matrix savedMatrix = new Matrix();
	float[] matrixValues = new float[9];
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MultiImageView view = (MultiImageView) v;
        // On the first event only, the working matrix is copied from the view's display matrix; if
        // that event already has two fingers over 10 px apart, the gesture starts as a pinch.
        if(imageMatrix == null)
        {
        	imageMatrix = new Matrix();
            imageMatrix.set(view.getDisplayMatrix());
            imageMatrix.getValues(tempValues);
            minScale = tempValues[Matrix.MSCALE_X];
            Log.d("MagV","minScale=" + tempValues[Matrix.MSCALE_X]);

            startPoint.set(event.getX(), event.getY());
            
        	oldDist = spacing(event);
        	if (oldDist > 10f) {
        		savedMatrix.set(imageMatrix);
        		midPoint(midPoint, event);
        		mode = ZOOM;
            	Log.d("MulitPointTouchListener", "mode=ZOOM" );
        	}
        }
        // imageRect is rebuilt before each event: left and top are the translation, and right and
        // bottom add the image bounds times the X scale, used on both axes; translation 20, bounds
        // right 300 and scale 2 give left 20, right 620.
        imageMatrix.getValues(tempValues);
        view.getDrawingRect(viewRect);
        Rect imageBounds = view.getImageBounds();
        currentScale = tempValues[Matrix.MSCALE_X];
          imageRect.left = tempValues[Matrix.MTRANS_X];
        imageRect.right = imageRect.left + imageBounds.right * currentScale;
        imageRect.top = tempValues[Matrix.MTRANS_Y];
        imageRect.bottom = imageRect.top + imageBounds.bottom * currentScale;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        {
       		// A new touch restarts from the view's display matrix and saves it for the move
       		// events.
       		imageMatrix.set(view.getDisplayMatrix());
            imageMatrix.getValues(matrixValues);
            savedMatrix.set(imageMatrix);
            startPoint.set(event.getX(), event.getY());
            // Detect double tap
            long currentTapTime = System.currentTimeMillis();
            long duration = currentTapTime - reader.lastTapTime;
            // Downs under 250 ms apart count as a double tap; lastTapTime becomes -1 so a third
            // quick tap does not count again, and the early return skips the setImageMatrix at the
            // end.
            if(duration < 250)
            {
            	Interpolator interpolator = new DecelerateInterpolator();
            	long startTime = System.currentTimeMillis();
            	view.post(new ZoomResetRunnable(this, startTime, interpolator, imageBounds, view));
            	reader.lastTapTime = -1;
            	return true;
            }
            else
        	{
        		reader.lastTapTime = currentTapTime;
        	}
        	lastScale = 1;
        	mode = DRAG;
        }
            break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
            if(mode == ZOOM)
            {
            	Logger.debug("MagV","ACTION_POINTER_UP > is paid = " + reader.isPaid);
            	// A pinch ending below the reader's minScale, or any pinch when neither isPaid nor
            	// zoomAllowed is set, ends zoom through stopZoom instead of snapping.
            	if(currentScale < reader.minScale || (!reader.isPaid && !reader.zoomAllowed))
            	{
                	reader.stopZoom();
                	return true;
            	}

            	float offsetX = 0, offsetY = 0;
            	// An image wider than the view has a gap at its left or right edge closed; a
            	// narrower one is centered.
            	if(imageRect.right - imageRect.left > viewRect.right - viewRect.left)
            	{
            		if(imageRect.left > 0 && imageRect.right > viewRect.right)
            			offsetX = 0 - imageRect.left;
            		if(imageRect.left < 0 && imageRect.right < viewRect.right)
            			offsetX = viewRect.right - imageRect.right;
            	}
            	else
            	{
            		// View 480 wide and image 400 wide at left 10 give dx 40 and offsetX 30,
            		// moving the left edge to 40.
            		dx = (viewRect.right - viewRect.left - (imageRect.right - imageRect.left)) / 2;
            		offsetX = dx - imageRect.left;
            	}
            	
            	// Same rule on the vertical axis.
            	if(imageRect.bottom - imageRect.top > viewRect.bottom - viewRect.top)
            	{
            		if(imageRect.top > 0 && imageRect.bottom > viewRect.bottom)
            			offsetY = 0 - imageRect.top;
            		if(imageRect.top < 0 && imageRect.bottom < viewRect.bottom)
            			offsetY = viewRect.bottom - imageRect.bottom;
            	}
            	else
            	{
            		dy = (viewRect.bottom - viewRect.top - (imageRect.bottom - imageRect.top)) / 2;
            		offsetY = dy - imageRect.top;
            	}

            	imageMatrix.postTranslate(offsetX, offsetY);
            	view.setImageMatrix(imageMatrix);
            }
            else if(mode == DRAG)
            {
            	imageMatrix.getValues(tempValues);
            	Log.d("MulitPointTouchListener", "offset x:" + dx + ", " + tempValues[Matrix.MTRANS_X]);
            	float offsetX, offsetY;
            	// dx is 0 when the image was not wider than the view, so no horizontal correction
            	// applies; otherwise a gap left by the drag at either edge is closed.
            	if(dx != 0)
            	{
            		offsetX = 0;
            		if(dx > 0 && tempValues[Matrix.MTRANS_X] > 0)
            			offsetX = 0 - imageRect.left;
            		if(dx < 0 && imageRect.right < viewRect.right)
            			offsetX = viewRect.right - imageRect.right;
            	}
            	else
            		offsetX = dx;
            		
            	Log.d("MagV", "offset y:" + dy + ", " + tempValues[Matrix.MTRANS_Y]);
            	if(dy != 0)
            	{
            		offsetY = 0;
            		if(dy > 0 && tempValues[Matrix.MTRANS_Y] > 0)
            			offsetY = 0 - imageRect.top;
            		if(dy < 0 && imageRect.bottom < viewRect.bottom)
            			offsetY = viewRect.bottom - imageRect.bottom;
            	}
            	else
            		offsetY = dy;
            	
            	// switch page when dragged far enough to a side
            	if(imageRect.left > (viewRect.right - viewRect.left) * 0.3)
            	{
            		// A left edge past 30% of the view width goes to the previous page and a right
            		// edge short of 70% to the next; for 480 px that is left above 144 or right
            		// below 336. If no page change happens, the clamp below still runs.
            		if(reader.goPreviousPage())
            			return true;
            	}
            	else if(imageRect.right < (viewRect.right - viewRect.left) * 0.7)
            	{
            		if(reader.goNextPage())
            			return true;
            	}

            	// After a drag begun by ACTION_DOWN, lastScale is 1, so only the clamp offsets
            	// take effect.
            	imageMatrix.postScale(lastScale, lastScale, midPoint.x, midPoint.y);
            	imageMatrix.postTranslate(offsetX, offsetY);
            }
            mode = NONE;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
        	// A second finger over 10 px away starts a pinch, measured from this spacing, midpoint
        	// and saved matrix.
        	oldDist = spacing(event);
        	if (oldDist > 10f) {
        		savedMatrix.set(imageMatrix);
        		midPoint(midPoint, event);
        		mode = ZOOM;
            	Log.d("MulitPointTouchListener", "mode=ZOOM" );
            	lastScale = 1;
        	}
        	break;            
        case MotionEvent.ACTION_MOVE:
        	if (mode == DRAG)
            {
        		dx = 0; 
        		dy = 0;
            	// An axis is panned only when the image is larger than the view on it; otherwise
            	// its offset stays 0.
            	if(imageRect.right - imageRect.left > viewRect.right - viewRect.left)
            		dx = event.getX() - startPoint.x;
            	if(imageRect.bottom - imageRect.top > viewRect.bottom - viewRect.top)
            		dy = event.getY() - startPoint.y;
            	// Restoring savedMatrix first makes the offset absolute from the touch start
            	// rather than added to the last move.
            	imageMatrix.set(savedMatrix);
            	imageMatrix.postTranslate(dx, dy);
            }
            else if (mode == ZOOM)
            {
        		dx = 0; 
        		dy = 0;
        		dx = event.getX() - startPoint.x;
        		dy = event.getY() - startPoint.y;
            	float newDist = spacing(event);
            	Log.d("MagV", "newDist=" + newDist);
            	if (newDist > 10f) {
            		// Spacing 100 at the start and 150 now gives scale 1.5, applied about the
            		// starting midpoint.
            		float scale = newDist / oldDist;
            		Log.d("MagV", "scale=" + scale);
            		Log.d("MagV", "max scale=" + reader.pitchMaxScale + ", currenct scale=" + currentScale + ", now scale=" + scale);

            		imageMatrix.set(savedMatrix);
            		// Above pitchMaxScale, further growth is held at lastScale; shrinking is still
            		// applied and recorded.
            		if(currentScale > reader.pitchMaxScale && scale > 1 && scale > lastScale)
            			imageMatrix.postScale(lastScale, lastScale, midPoint.x, midPoint.y);
            		else
            		{
            			imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
            			lastScale = scale;
            		}
            		imageMatrix.postTranslate(dx, dy);
            	}
            }
        	break;
        }
        view.setImageMatrix(imageMatrix);
        return true; // indicate event was handled    	
    }
    
    private float spacing(MotionEvent event) {
    	float result = 0;
    	// Result is 0 unless exactly two pointers are down, which the 10 px checks treat as no
    	// pinch.
    	if(event.getPointerCount() == 2)
    	{
	    	float x = event.getX(0) - event.getX(1);
	    	float y = event.getY(0) - event.getY(1);
	    	return (float)Math.sqrt(x * x + y * y);
    	}
    	return result;
    }
    
    /**
     * The event must hold at least two pointers.
     */
    private void midPoint(PointF point, MotionEvent event) {
    	float x = event.getX(0) + event.getX(1);
    	float y = event.getY(0) + event.getY(1);
    	point.set(x / 2, y / 2);
    }
}
