package com.galleren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class MatrixImageView extends View {

	private static final ScaleType[] scaleTypes = { ScaleType.MATRIX,
			ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER,
			ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP,
			ScaleType.CENTER_INSIDE };

	private static final Matrix.ScaleToFit[] scaleToFits = {
			Matrix.ScaleToFit.FILL, Matrix.ScaleToFit.START,
			Matrix.ScaleToFit.CENTER, Matrix.ScaleToFit.END };

	// these are applied to the drawable
	private Matrix imageMatrix;
	private ScaleType scaleType;

	// these are applied to the view
	private int contentWidth;
	private int contentHeight;
	private Matrix[] drawableMatrices;
	private boolean boundsEnabled = true;

	private boolean adjustViewBounds = false;
	private int maxWidth = Integer.MAX_VALUE;
	private int maxHeight = Integer.MAX_VALUE;

	// drawables laid out in a grid of rows and columns
	private Drawable[] drawables = null;

	private ArrayList<Drawable> drawableList = new ArrayList<Drawable>();

	private int[] imageState = null;
	private boolean mergeState = false;
	private int columns = 1;
	private int rows = 1;
	private int imageLevel = 0;
	private Matrix drawMatrix = null;
	private Matrix tempMatrix = null;
	private Matrix auxMatrix = null;

	private RectF srcRect = new RectF();
	private RectF dstRect = new RectF();

	private boolean alignToBaseline = false;
	private boolean clipEnabled;

	/**
	 * Constructor used when view is instantiated programatically.
	 *
	 * @param context
	 */
	public MatrixImageView(Context context) {
		super(context);

		init();
	}

	/**
	 * Constructor used when view is inflated from layout resource.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		init();

		alignToBaseline = false;

		setAdjustViewBounds(false);

		setMaxWidth(Integer.MAX_VALUE);
		setMaxHeight(Integer.MAX_VALUE);

		clipEnabled = false;
	}

	/**
	 * Constructor used when view is inflated from layout resource.
	 * 
	 * @param context
	 * @param attrs
	 */
	public MatrixImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		imageMatrix = new Matrix();
		scaleType = ScaleType.FIT_CENTER;
	}

	@Override
	protected boolean verifyDrawable(Drawable dr) {

		boolean verified = false;

		// Once a match is found, verified stays true for the rest of the loop.
		for (int i = 0; drawables != null && i < drawables.length; i++) {

			if (verified || (dr == drawables[i])) {

				verified = true;
			} else {

				verified = false;
			}
		}

		return verified || super.verifyDrawable(dr);
	}

	@Override
	public void invalidateDrawable(Drawable dr) {

		super.invalidateDrawable(dr);
	}

	public void setAdjustViewBounds(boolean adjustViewBounds) {
		this.adjustViewBounds = adjustViewBounds;

		// Adjusting bounds forces FIT_CENTER, so content is scaled with its aspect ratio kept.
		if (adjustViewBounds) {
			setScaleType(ScaleType.FIT_CENTER);
		}
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setImageDrawable(int rows, int columns, Drawable[] dr) {
		
		// A grid whose rows*columns does not equal the array length is silently ignored.
		if (rows * columns == dr.length) {

			this.columns = columns;
			this.rows = rows;
			setDrawables(dr);
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Sets a bitmap as the content of this MatrixImageView.
	 * 
	 * @param bitmap
	 *            The bitmap to set
	 */
	public void setImageBitmap(Bitmap bitmap) {
		columns = 1;
		rows = 1;
		setDrawables(new Drawable[] { new BitmapDrawable(getResources(), bitmap) });
		configureBounds();
		invalidate();
	}
	
	public void setImageBitmapArray(int rows, int columns, Bitmap... bitmaps) {
		
		if (rows * columns == bitmaps.length) {

			this.columns = columns;
			this.rows = rows;
			Drawable[] drawableArray = new Drawable[bitmaps.length];

			for (int i = 0; i < bitmaps.length; i++) {

				// Null bitmaps leave null cells that still hold their grid position.
				if (bitmaps[i] != null) {

					drawableArray[i] = new BitmapDrawable(getResources(), bitmaps[i]);
				}
			}

			setDrawables(drawableArray);
			configureBounds();
			invalidate();
		}
	}

	public void setImageState(int[] state, boolean merge) {

		imageState = state;
		mergeState = merge;

		if (drawables != null) {

			refreshDrawableState();
			resizeFromDrawable();
		}
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		resizeFromDrawable();
	}

	public void setImageLevel(int level) {

		imageLevel = level;
		for (int i = 0; drawables != null && i < drawables.length; i++) {

			if (drawables[i] != null)
				drawables[i].setLevel(level);
		}
		resizeFromDrawable();
	}

	/**
	 * Controls how the image should be resized or moved to match the size of
	 * the view.
	 * 
	 * Note: requestLayout and invalidate are only called if the scale type
	 * is different.
	 * 
	 * @param scaleType
	 *            The desired scaling mode.
	 * 
	 * @see ScaleType
	 */
	public void setScaleType(ScaleType scaleType) {
		if (scaleType == null) {
			throw new NullPointerException();
		}

		if (this.scaleType != scaleType) {
			this.scaleType = scaleType;
			// Drawing cache is turned off for CENTER only.
			setWillNotCacheDrawing(this.scaleType == ScaleType.CENTER);
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Controls the optional transform of the image coordinates. A
	 * <code>null</code> value is treated as the identity matrix.
	 * 
	 * Note: This method copies the supplied matrix, so it's safe to continue
	 * using the given matrix.
	 * 
	 * @param matrix
	 *            The matrix to apply to the image.
	 *
	 * @see #getImageMatrix()
	 */
	public void setImageMatrix(Matrix matrix) {

		// collapse identity to null
		if (matrix != null && matrix.isIdentity()) {
			matrix = null;
		}

		// only update when the matrix actually changes
		if (matrix == null && !imageMatrix.isIdentity()
				|| matrix != null && !imageMatrix.equals(matrix)) {

			// After the identity is collapsed to null, set(null) resets imageMatrix to the
			// identity.
			imageMatrix.set(matrix);
			configureBounds();
			invalidate();
		}
	}

	public Matrix getImageMatrix() {

		return imageMatrix;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {

		int[] drawableState = null;

		// In merge mode, imageState.length extra slots are reserved so mergeDrawableStates has
		// room for them.
		if (imageState == null)
			drawableState = super.onCreateDrawableState(extraSpace);
		else if (!mergeState)
			drawableState = imageState;
		else
			drawableState = mergeDrawableStates(
					super.onCreateDrawableState(imageState.length + extraSpace),
					imageState);

		return drawableState;
	}

	public boolean hasAllDrawables() {

		boolean hasAllDrawables = drawables != null;

		for (int i = 0; drawables != null && i < drawables.length; i++) {

			if (hasAllDrawables && drawables[i] != null)
				hasAllDrawables = true;
			else
				hasAllDrawables = false;
		}
		return hasAllDrawables;
	}

	private void setDrawables(Drawable[] drawables) {

		// Old drawables lose their callback and scheduled work, so they stop invalidating this
		// view.
		for (int i = 0; this.drawables != null && i < this.drawables.length; i++) {

			if (this.drawables[i] == null)
				continue;
			this.drawables[i].setCallback(null);
			unscheduleDrawable(this.drawables[i]);
		}

		// The array must be non-null, since its length is read here.
		this.drawables = new Drawable[drawables.length];
		
		int x = 0;
		int y = 0;
		int row = -1;
		
		for (int i = 0; drawables != null && i < drawables.length; i++) {

			if (drawables[i] != null) {

				this.drawables[i] = drawables[i];
				this.drawables[i].setCallback(this);
				
				// New drawables take on the view's current state and level, so they match ones
				// that were already attached.
				if (this.drawables[i].isStateful()) {

					this.drawables[i].setState(getDrawableState());
				}

				this.drawables[i].setLevel(imageLevel);
			}
			
			if (this.drawables[i] == null)
				continue;

			// a new row starts every "columns" drawables (at its first one that is there)
			if (i / columns != row) {
				
				// Height is added once per row, from the first non-null drawable in that row.
				// Width restarts at each row, so contentWidth ends as the width summed over the
				// last row that has a drawable.
				row = i / columns;
				y += this.drawables[i].getIntrinsicHeight();
				x = 0;
			}
			
			// max keeps x from shrinking when a drawable reports -1, meaning it has no intrinsic
			// width.
			x = Math.max(this.drawables[i].getIntrinsicWidth() + x, x);
		}
		
		contentWidth = x;
		contentHeight = y;

		configureBounds();
	}

	// the matrix the content is drawn with (the fit computed by configureBounds, or the one set)
	public Matrix getDisplayMatrix() {
		return imageMatrix;
	}

	public Rect getContentRect() {
		return new Rect(0, 0, contentWidth, contentHeight);
	}

	private void resizeFromDrawable() {

		Log.d("MagV", "resizeFromDrawable");

		int x = 0;
		int y = 0;
		int row = -1;

		for (int i = 0; drawables != null && i < drawables.length; i++) {
			
			if (drawables[i] == null)
				continue;

			if (i / columns != row) {
				
				row = i / columns;
				y += drawables[i].getIntrinsicHeight();
				x = 0; 
			}
			
			x = Math.max(drawables[i].getIntrinsicWidth() + x, x);
		}
		
		contentWidth = x;
		contentHeight = y;

		requestLayout();
	}

	// MATRIX has no ScaleToFit, so the table starts at FIT_XY
	private static Matrix.ScaleToFit toScaleToFit(ScaleType scaleType) {
		return scaleToFits[scaleType.index - 1];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		float desiredAspect = 0.0f;
		int w;
		int h;
		int widthSize;
		int heightSize;
		boolean resizeWidth = false;
		boolean resizeHeight = false;

		if (drawables == null) {

			contentWidth = -1;
			contentHeight = -1;
			w = 0;
			h = 0;
		} else {

			w = contentWidth;
			h = contentHeight;

			// Clamping to at least 1 keeps desiredAspect finite when the content has no size.
			if (w <= 0)
				w = 1;
			if (h <= 0)
				h = 1;

			// We are supposed to adjust view bounds to match the aspect
			// ratio of our drawable. See if that is possible.
			if (adjustViewBounds) {

				int widthMode = MeasureSpec.getMode(widthMeasureSpec);
				int heightMode = MeasureSpec.getMode(heightMeasureSpec);

				resizeWidth = widthMode != MeasureSpec.EXACTLY;
				resizeHeight = heightMode != MeasureSpec.EXACTLY;

				desiredAspect = (float) w / (float) h;
			}
		}

		int pleft = getPaddingLeft();
		int pright = getPaddingRight();
		int ptop = getPaddingTop();
		int pbottom = getPaddingBottom();

		int maxWidthSize;
		int maxHeightSize;

		if (resizeWidth || resizeHeight) {
			/*
			 * If we get here, it means we want to resize to match the drawables
			 * aspect ratio, and we have the freedom to change at least one
			 * dimension.
			 */

			// Get the max possible width given our constraints
			maxWidthSize = resolveAdjustedSize(w + pleft + pright, maxWidth, widthMeasureSpec);

			// Get the max possible height given our constraints
			maxHeightSize = resolveAdjustedSize(h + ptop + pbottom, maxHeight, heightMeasureSpec);

			widthSize = maxWidthSize;
			heightSize = maxHeightSize;

			if (desiredAspect != 0.0f) {

				// See what our actual aspect ratio is
				float actualAspect = (float) (maxWidthSize - pleft - pright)
						/ (maxHeightSize - ptop - pbottom);

				// A tiny tolerance avoids adjusting bounds over float rounding alone.
				if (Math.abs(actualAspect - desiredAspect) > 0.0000001) {

					boolean done = false;

					// Try adjusting width to be proportional to height
					if (resizeWidth) {

						// Width is tried first and height only when the width would exceed its
						// cap. Example: content aspect 2 and a 300 px inner height give 600. If
						// maxWidthSize is 400, the height becomes 400/2 = 200 instead.
						int newWidth = (int) (desiredAspect * (maxHeightSize - ptop - pbottom))
								+ pleft + pright;

						if (newWidth <= maxWidthSize) {

							widthSize = newWidth;
							done = true;
						}
					}

					// Try adjusting height to be proportional to width
					if (!done && resizeHeight) {

						int newHeight = (int) ((maxWidthSize - pleft - pright) / desiredAspect)
								+ ptop + pbottom;

						if (newHeight <= maxHeightSize) {

							heightSize = newHeight;
						}
					}
				}
			}
		} else {
			/*
			 * We are either don't want to preserve the drawables aspect ratio,
			 * or we are not allowed to change view dimensions. Just measure in
			 * the normal way.
			 */
			w += pleft + pright;
			h += ptop + pbottom;

			widthSize = Math.max(w, getSuggestedMinimumWidth());
			heightSize = Math.max(h, getSuggestedMinimumHeight());

			widthSize = resolveSize(widthSize, widthMeasureSpec);
			heightSize = resolveSize(heightSize, heightMeasureSpec);
		}

		setMeasuredDimension(widthSize, heightSize);

		// Runs before layout, so getWidth/getHeight still hold the size from the previous layout
		// pass.
		if (scaleType == ScaleType.FIT_CENTER) {
			configureBounds();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// the view's size is known from here on
		configureBounds();
	}

	/**
	 * Fits the desired size to the spec. EXACTLY ignores both desiredSize and maxSize, while
	 * UNSPECIFIED and AT_MOST never go above maxSize.
	 */
	private int resolveAdjustedSize(int desiredSize, int maxSize, int measureSpec) {

		Log.d("MagV", "resolveAdjustedSize");

		int result = desiredSize;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			/*
			 * Parent imposes no limit. Don't be larger than the max size
			 * imposed on ourselves.
			 */
			result = Math.min(desiredSize, maxSize);
			break;

		case MeasureSpec.AT_MOST:
			// Parent says we can be as big as we want, but there's a
			// specSize cap. Don't be larger than specSize or even maxSize.
			result = Math.min(Math.min(desiredSize, specSize), maxSize);
			break;

		case MeasureSpec.EXACTLY:
			// No choice. Do what we are told.
			result = specSize;
			break;
		}

		return result;
	}

	private void configureBounds() {
		if (drawables == null || !boundsEnabled) {
			return;
		}

		int dwidth = contentWidth;
		int dheight = contentHeight;

		int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int vheight = getHeight() - getPaddingTop() - getPaddingBottom();

		// A negative content size counts as matching on that axis.
		boolean fits = (dwidth < 0 || vwidth == dwidth)
				&& (dheight < 0 || vheight == dheight);

		if (dwidth <= 0 || dheight <= 0
				|| ScaleType.FIT_XY == scaleType) {
			/*
			 * If the drawable has no intrinsic size, or we're told to scaletofit,
			 * then we just fill our entire view.
			 */

			if (drawables != null) {
				// FIT_XY scales every tile's bounds by view/content. Example: content 200x100 in a
				// 400x300 view gives 2 and 3, so a 100x100 tile becomes 200x300.
				float scaleX = (float) vwidth / dwidth;
				float scaleY = (float) vheight / dheight;

				for (int i = 0; drawables != null && i < drawables.length; i++) {

					// Scale each drawable's bounds to fill the view.
					if (drawables[i] != null)
					drawables[i].setBounds(0, 0, (int) (drawables[i].getIntrinsicWidth() * scaleX),
							(int) (drawables[i].getIntrinsicHeight() * scaleY));
				}
			}

			drawMatrix = null;
			buildTileMatrices();
		} else {
			// We need to do the scaling ourself, so have the drawable
			// use its native size.
			if (drawables != null) {
				for (int i = 0; drawables != null && i < drawables.length; i++) {

					if (drawables[i] != null)
					drawables[i].setBounds(0, 0, drawables[i].getIntrinsicWidth(),
							drawables[i].getIntrinsicHeight());
				}
			}

			if (ScaleType.MATRIX == scaleType) {

				// Use the specified matrix as-is.
				if (imageMatrix.isIdentity()) {

					drawMatrix = null;
				} else {

					drawMatrix = imageMatrix;
				}
				buildTileMatrices();
			} else if (fits) {
				// The bitmap fits exactly, no transform needed.
				drawMatrix = null;
				buildTileMatrices();
			} else if (ScaleType.CENTER == scaleType) {
				// Center bitmap in view, no scaling.
				drawMatrix = imageMatrix;
				drawMatrix.setTranslate((vwidth - dwidth) * 0.5f,
						(vheight - dheight) * 0.5f);
				buildTileMatrices();
			} else if (ScaleType.CENTER_CROP == scaleType) {
				// drawMatrix aliases imageMatrix, so for every scale type other than MATRIX the
				// computed fit overwrites whatever setImageMatrix stored, and getImageMatrix
				// returns that fit.
				drawMatrix = imageMatrix;

				float scale;
				float dx = 0, dy = 0;

				// Compares the aspect ratios by cross-multiplying, which avoids a division.
				// Example: content 200x100 in a 100x100 view gives 20000 > 10000, so the height
				// decides: scale 1, dx = (100-200)/2 = -50.
				if (dwidth * vheight > vwidth * dheight) {

					scale = (float) vheight / (float) dheight;
					dx = (vwidth - dwidth * scale) * 0.5f;
				} else {

					scale = (float) vwidth / (float) dwidth;
					dy = (vheight - dheight * scale) * 0.5f;
				}

				drawMatrix.setScale(scale, scale);
				drawMatrix.postTranslate(dx, dy);
				buildTileMatrices();
			} else if (ScaleType.CENTER_INSIDE == scaleType) {
				drawMatrix = imageMatrix;
				float scale;
				float dx;
				float dy;

				// CENTER_INSIDE never enlarges. It only shrinks when one side is larger than the
				// view.
				if (dwidth <= vwidth && dheight <= vheight) {
					scale = 1.0f;
				} else {
					scale = Math.min((float) vwidth / (float) dwidth,
							(float) vheight / (float) dheight);
				}

				dx = (vwidth - dwidth * scale) * 0.5f;
				dy = (vheight - dheight * scale) * 0.5f;

				drawMatrix.setScale(scale, scale);
				
				Log.d("MagV", "scale=" + scale);

				drawMatrix.postTranslate(dx, dy);
				
				Log.d("MagV", "Translate dx=" + dx + ", dy=" + dy);
				
				if (drawables != null) {
					
					Log.d("MagV", "configureBounds ScaleType.CENTER_INSIDE");

					buildTileMatrices();
				}
			} else {
				// Generate the required transform.
				srcRect.set(0, 0, dwidth, dheight);
				dstRect.set(0, 0, vwidth, vheight);

				drawMatrix = imageMatrix;
				drawMatrix.setRectToRect(srcRect, dstRect, toScaleToFit(scaleType));
				
				if (drawables != null) {
					
					Log.d("MagV", "configureBounds ScaleType.OTHER");

					buildTileMatrices();
				}
			}
		}
	}

	/**
	 * Each tile matrix is an offset from the previous tile, not from the origin, because onDraw
	 * concatenates them one after another onto the same canvas. Example with columns=2 and tile
	 * widths 100 and 50: tile 0 gets (0,0) and tile 1 gets (100,0). The end of that row then sets
	 * x = -(150-50) = -100 and y to tile 1's height, so tile 2 starts back at x=0 one row down.
	 */
	private void buildTileMatrices() {
		int rowWidth = 0;
		int x = 0;
		int y = 0;

		drawableMatrices = new Matrix[drawables.length];
		for (int i = 0; drawables != null && i < drawables.length; i++) {

			drawableMatrices[i] = new Matrix();
			// each matrix holds the offset relative to the previous drawable,
			// since the canvas matrices are concatenated while drawing
			drawableMatrices[i].setTranslate(x, y);

			// Null cells still take a grid slot and get a matrix, but they add no width.
			int w = drawables[i] == null ? 0 : drawables[i].getBounds().width();
			x = w;
			rowWidth += w;
			y = 0;
			
			if ((i + 1) % columns == 0) {
				
				// move back to the start of the next row
				y = drawables[i] == null ? 0 : drawables[i].getBounds().height();
				// rowWidth already includes w, but x stands at the start of the last tile, so only
				// the tiles before it are subtracted. The row step uses the last tile's height, or
				// 0 if that cell is null.
				x = -(rowWidth - w);
				rowWidth = 0;
			}
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		for (int i = 0; drawables != null && i < drawables.length; i++) {

			Drawable d = drawables[i];
			if (d != null && d.isStateful()) {

				d.setState(getDrawableState());
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (contentWidth == 0 || contentHeight == 0) {
			return; // nothing to draw (empty bounds)
		}

		// This path skips save/restore and needs no translate, since there is neither a fit matrix
		// nor a top/left offset.
		if (drawMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {

			if (drawables != null) {

				for (int i = 0; drawables != null && drawableMatrices != null && i < drawables.length; i++) {
					
					// Tile offsets accumulate, so the drawing order must match the order in
					// buildTileMatrices.
					canvas.concat(drawableMatrices[i]);
					if (drawables[i] != null)
						drawables[i].draw(canvas);
				}
			}			
		} else {
			int saveCount = canvas.getSaveCount();
			canvas.save();

			if (clipEnabled) {
				canvas.clipRect(getScrollX() + getPaddingLeft(),
						getScrollY() + getPaddingTop(), getScrollX()
								+ getRight() - getLeft() - getPaddingRight(),
						getScrollY() + getBottom() - getTop()
								- getPaddingBottom());
			}

			// Padding is applied before the fit matrix, so the fit works in content coordinates.
			canvas.translate(getPaddingLeft(), getPaddingTop());

			if (drawMatrix != null) {
				canvas.concat(drawMatrix);
			}

			if (drawables != null) {
				for (int i = 0; drawables != null && drawableMatrices != null && i < drawables.length; i++) {
					
					canvas.concat(drawableMatrices[i]);
					if (drawables[i] != null)
						drawables[i].draw(canvas);
				}
			}

			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	public int getBaseline() {
		// -1 tells the parent that this view has no baseline.
		return alignToBaseline ? getHeight() : -1;
	}
}
