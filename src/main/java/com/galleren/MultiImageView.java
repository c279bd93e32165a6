package com.galleren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * page view of the readers: one page image, or two pages side by side (landscape spread),
 * fitted or zoomed by a matrix; the online readers also load its tag (a url, or two joined by '^') into it.
 */
public class MultiImageView extends ImageView {
	public static final int STATE_EMPTY = 0;
	/**
	 * IDLE and EMPTY share the value 0, so a load cancelled by cancelLoad reads the same as a view
	 * that never loaded.
	 */
	public static final int STATE_IDLE = STATE_EMPTY;
	static final int STATE_LOADING = 1;
	public static final int STATE_LOADED = 2;
	public static final int STATE_FAILED = 3;

	public int loadState = STATE_EMPTY;
	/**
	 * Bound to the main looper, so anything posted here from a worker runs on the UI thread.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());
	public CompleteListener completeListener;
	public boolean secureMode = false;
	private int progress = 0;
	private android.os.AsyncTask<String, String, Boolean> loadTask;
	private final Paint progressPaint = new Paint();

	public MultiImageView(Context context) {
		super(context);
		progressPaint.setColor(0xff3399ff);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressPaint.setColor(0xff3399ff);
	}

	/**
	 * Converts by constant name, so every constant of com.galleren.ScaleType needs a same-named
	 * ImageView.ScaleType constant, or valueOf throws.
	 */
	public void setScaleType(com.galleren.ScaleType scaleType) {
		ImageView.ScaleType type = ImageView.ScaleType.valueOf(scaleType.name());
		if (type == ImageView.ScaleType.MATRIX && getScaleType() != type) {
			// keep the picture where it is: zooming starts from the fitted matrix
			Matrix current = new Matrix(getImageMatrix());
			super.setScaleType(type);
			super.setImageMatrix(current);
		} else {
			super.setScaleType(type);
		}
	}

	/** the matrix the content is drawn with now (a copy) */
	public Matrix getDisplayMatrix() {
		// A copy, so callers may change it freely without moving the picture.
		return new Matrix(getImageMatrix());
	}

	public Matrix getBaseMatrix() {
		return getDisplayMatrix();
	}

	@Override
	public void setImageMatrix(Matrix matrix) {
		super.setImageMatrix(matrix);
		invalidate();
	}

	/** the unscaled content rectangle */
	public Rect getImageBounds() {
		Drawable d = getDrawable();
		// With no drawable the result is an empty rectangle at 0,0.
		if (d == null) return new Rect();
		return new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	}

	public Rect getImageRect() {
		return getImageBounds();
	}

	public Rect getBitmapRect() {
		return getImageBounds();
	}

	/** a page is shown, so it can be zoomed */
	public boolean canZoom() {
		return getDrawable() != null;
	}

	public boolean isZoomable() {
		return canZoom();
	}

	/** two pages side by side */
	public void setImageBitmap(Bitmap left, Bitmap right) {
		setImageDrawable(new BitmapDrawable(getResources(), left), new BitmapDrawable(getResources(), right));
	}

	public void setImageDrawable(Drawable left, Drawable right) {
		// Both pages become one drawable, so matrix, bounds and zoom treat the spread as a single
		// image.
		setImageDrawable(new SpreadDrawable(left, right));
	}

	public void setNeedDecrypt(boolean need) {
		secureMode = need;
	}

	public void setOnDownloadCompleteListener(CompleteListener listener) {
		completeListener = listener;
	}

	/** load the tag's image(s); mode is the decrypt id */
	public void startLoad(int mode) {
		// The tag must be a String (or null), or the cast below throws; progress restarts at 0 so
		// the old bar is not drawn.
		loadState = STATE_LOADING;
		progress = 0;
		loadTask = new ImageLoadTask(this, this, mode);
		loadTask.execute((String) getTag());
	}

	public void cancelLoad() {
		if (loadTask != null) {
			// Passing true interrupts the worker thread if it is running.
			loadTask.cancel(true);
			loadTask = null;
		}
		// A loaded or failed state stays as it is; only a load still in flight falls back to idle.
		if (loadState == STATE_LOADING) loadState = STATE_IDLE;
	}

	/** download progress in percent; may be called from a worker thread */
	public void setProgress(int percent) {
		progress = percent;
		// postInvalidate is used because this may run off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bar shows only strictly between 0 and 100, as a 4 px strip along the bottom; on a
		// 1080 px wide view, 25 % draws 270 px.
		if (loadState == STATE_LOADING && progress > 0 && progress < 100) {
			canvas.drawRect(0, getHeight() - 4, getWidth() * progress / 100f, getHeight(), progressPaint);
		}
	}

	/** two drawables drawn next to each other, left one first */
	static class SpreadDrawable extends Drawable {
		final Drawable left, right;

		SpreadDrawable(Drawable left, Drawable right) {
			this.left = left;
			this.right = right;
		}

		private static int width(Drawable d) {
			// A missing page counts as 0, and so does a negative size, which a drawable reports
			// when it has none.
			return d == null ? 0 : Math.max(d.getIntrinsicWidth(), 0);
		}

		private static int height(Drawable d) {
			return d == null ? 0 : Math.max(d.getIntrinsicHeight(), 0);
		}

		@Override
		public int getIntrinsicWidth() {
			return width(left) + width(right);
		}

		@Override
		public int getIntrinsicHeight() {
			return Math.max(height(left), height(right));
		}

		@Override
		protected void onBoundsChange(Rect b) {
			// Both pages share one factor per axis. For the 1200x900 spread in bounds 1080x810, sx
			// = sy = 0.9, the split falls at 540, and the pages get heights 720 and 810. A zero
			// size leaves the factor at 1.
			float sx = getIntrinsicWidth() > 0 ? b.width() / (float) getIntrinsicWidth() : 1f;
			float sy = getIntrinsicHeight() > 0 ? b.height() / (float) getIntrinsicHeight() : 1f;
			int split = b.left + Math.round(width(left) * sx);
			if (left != null) left.setBounds(b.left, b.top, split, b.top + Math.round(height(left) * sy));
			// The right page runs to b.right, so rounding leaves no gap between the pages.
			if (right != null) right.setBounds(split, b.top, b.right, b.top + Math.round(height(right) * sy));
		}

		@Override
		public void draw(Canvas canvas) {
			if (left != null) left.draw(canvas);
			if (right != null) right.draw(canvas);
		}

		@Override
		public void setAlpha(int alpha) {
			if (left != null) left.setAlpha(alpha);
			if (right != null) right.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			if (left != null) left.setColorFilter(cf);
			if (right != null) right.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Translucent because pages of different heights leave part of the bounds uncovered.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
