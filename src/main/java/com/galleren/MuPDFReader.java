/*
 * Shows a PDF book, opened through MuPDFCore, as a horizontally paged reader. onCreate picks the
 * book id, reading direction and free flag from a retained PageInfo2 or the intent extras. It then
 * opens the core, queues one MatrixImageView per screen into the HorizontalPager (one page per
 * screen in portrait, two otherwise) and starts a PageRenderer. onWindowFocusChanged maps the
 * saved page to a screen and jumps there, and screen switches run through PageScreenListener. Taps
 * page at the edges and toggle the navigator in the middle; a double tap or pinch starts a zoom
 * that locks paging and re-renders only the visible area. The last page is stored in
 * SharedPreferences under last_page_ plus the book id.
 */
package com.galleren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFCore;
import com.norbetra.util.Logger;

import java.io.File;

/**
 * Registers itself as the touch listener of every page view; while a view is zoomed,
 * PageTouchListener takes over and stopZoom hands the view back.
 */
public class MuPDFReader extends Activity implements View.OnTouchListener {

	private String[] tags = null;

	// actual page count, one screen can include two pages.
	private int pageCount = 0;

	/**
	 * Static, so it holds the orientation seen by the latest onCreate; portrait means one page per
	 * screen, any other value two.
	 */
	static int orientation = Configuration.ORIENTATION_PORTRAIT;
	final Context context = this;

	/**
	 * True from startZoom until stopZoom; goPrevious and goNext end the zoom before switching.
	 */
	boolean zooming = false;
	/**
	 * These three bounds are defaults only until startZoom recomputes them from the target's
	 * current scale.
	 */
	float maxScale = 1.0f;
	float pitchMaxScale = 1.5f;
	float minScale = .5f;
	boolean dirty = false;

	/**
	 * Page view that startZoom acts on; startZoom does nothing while it is null, and
	 * renderVisibleArea ignores any other view.
	 */
	MatrixImageView zoomTarget = null;

	MatrixImageView zoomView = null;

	private String bookId = "";

	/**
	 * Time of the previous ACTION_DOWN, or -1 right after a double tap so a third tap cannot pair
	 * with the second.
	 */
	long lastTapTime = -1;
	/**
	 * Counts real page changes; kept across restarts through onSaveInstanceState and appended to
	 * the "log" preference in onDestroy.
	 */
	private int logCount = 0;

	// L or R
	String direction = "L";

	/**
	 * When true, onDestroy skips writing the "log" preference.
	 */
	private boolean free = false;

	boolean navigatorVisible = true;
	/**
	 * Point of the last ACTION_DOWN; ACTION_UP treats movement under 20 px from it as a tap.
	 */
	Point touchDownPoint = new Point();

	/**
	 * Created during field initialisation, so it posts to the thread that builds the activity.
	 */
	private Handler handler = new Handler();

	/**
	 * Set when a second tap starts a zoom, so the single-tap runnable already posted by the first
	 * tap does nothing.
	 */
	boolean doubleTapZoom = false;

	/**
	 * Stays 0 unless the intent carries a TRIAL extra.
	 */
	private int trialCount = 0;

	private boolean ready = true;

	Bitmap[] bitmaps;
	/**
	 * Pager size captured when focus is gained; ACTION_UP uses the width for the right-hand page
	 * zone, and it stays 0 until then.
	 */
	private int viewWidth;

	private int viewHeight;

	PageRenderer pageManager;
	MuPDFCore core;
	HorizontalPager pager;

	// current page index
	int currentPage = -1;

	// current screen index
	int currentScreen = -1;
	/**
	 * Page to reopen, with -1 meaning none known: taken from the saved bundle, then preferences,
	 * then an activity result, and clamped to 0 on focus.
	 */
	private int savedPage = -1;
	private int maxFlingVelocity;
	/**
	 * At most one render is in flight; a new one or stopZoom cancels the previous.
	 */
	private BitmapRenderTask renderTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A null storage root means the static configuration was lost, so it is rebuilt from the
		// values onSaveInstanceState wrote.
		if (AppConfig.storageRoot == null) {
			AppConfig.init(this, savedInstanceState.getString("AppName"),
					savedInstanceState.getString("StoreName"));
			savedPage = savedInstanceState.getInt("LastPage");
			logCount = savedInstanceState.getInt("LogTimes");
		}
		// Device type 2 is held in landscape; every other type lets the system choose.
		if (AppConfig.deviceType == 2) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(LayoutIds.pdf_reader);

		MuPDFReader.orientation = this.getResources().getConfiguration().orientation;
		Log.d("ZineReader", "Orientation : " + MuPDFReader.orientation);

		// calculate the max fling speed depends on resolution
		ViewConfiguration configuration = ViewConfiguration.get(this);
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		// A retained PageInfo2 from a configuration change takes precedence over the intent
		// extras.
		PageInfo2 last = (PageInfo2) getLastNonConfigurationInstance();
		if (last != null) {
			bookId = last.bookId;
			direction = last.direction;
			free = last.enabled;
		} else {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				bookId = extras.getString("ID");
				direction = extras.getString("TYPE");
				free = extras.getBoolean("FREE");
				if (extras.containsKey("TRIAL")) {
					trialCount = extras.getInt("TRIAL");
				}
			}
		}

		// The preference lookup runs only when the bundle gave no page.
		if (savedPage < 0) {
			savedPage = getSharedPreferences(AppConfig.getPrefsName(),
					MODE_PRIVATE).getInt("last_page_" + bookId, -1);
		}

		// For right-to-left books the prev and next buttons swap listeners, so each button moves
		// in the reading direction.
		if (direction.equals("L")) {
			((ImageButton) findViewById(ViewIds.btn_prev))
					.setOnClickListener(prevClickListener);
			((ImageButton) findViewById(ViewIds.btn_next))
					.setOnClickListener(nextClickListener);
		} else if (direction.equals("R")) {
			((ImageButton) findViewById(ViewIds.btn_prev))
					.setOnClickListener(nextClickListener);
			((ImageButton) findViewById(ViewIds.btn_next))
					.setOnClickListener(prevClickListener);
		}
		((SeekBar) findViewById(ViewIds.sb_navigator))
				.setOnSeekBarChangeListener(seekListener);

		pager = (HorizontalPager) findViewById(ViewIds.pagger);
		pager.setOnScreenSwitchListener(this.screenSwitchListener);

		zoomView = (MatrixImageView) findViewById(ViewIds.zoomView);
		zoomView.setScaleType(ScaleType.FIT_CENTER);
		zoomView.setVisibility(View.INVISIBLE);
		// The book file is named after its id, which must parse as an int here and in openCore.
		File file = new File(AppConfig.storageRoot, bookId + ".pdf");
		if (file.exists()) {
			// View ids are tag * 1000 + page index, e.g. book 42 page 3 gets 42003.
			int tag = Integer.parseInt(bookId);

			core = openCore(file.getAbsolutePath());
			if (core == null) {
				Logger.log("ZineReader", "pdf create fail.");
				this.finish();
				return;
			}
			Logger.log("ZineReader", "pdf page count=" + core.countPages());
			pageCount = core.countPages();

			core.gotoPage(0);
			int start = 0;
			if (direction.equals("R"))
				start = pageCount - 1;
			// In landscape the extra i++ skips every second page, e.g. 7 pages give views at i =
			// 0, 2, 4, 6, so four screens; portrait gives seven.
			for (int i = 0; i < pageCount; i++) {
				MatrixImageView iv = new MatrixImageView(this.context);
				iv.setScaleType(ScaleType.FIT_CENTER);
				iv.setId(tag * 1000 + i);
				iv.setOnTouchListener(this);
				iv.setClickable(true);
				// Each view is handed to AddViewTask2 through pager.post, so that work runs later
				// on the UI thread in loop order.
				pager.post(new AddViewTask2(this, iv));
				if (orientation != Configuration.ORIENTATION_PORTRAIT) {
					i++;
				}
			}
			Logger.log("ZineReader", "create pdf page manager");
			// The renderer receives direction code 0 for "L" and 1 for anything else.
			pageManager = new PageRenderer(this,
					Integer.parseInt(bookId), core,
					MuPDFReader.orientation,
					direction.equals("L") ? 0 : 1);
		}

		// pageCount is still 0 when the file is missing or the PDF has no pages; pressing OK
		// finishes the activity.
		if (pageCount == 0) {
			new AlertDialog.Builder(this)
					.setMessage(StringIds.msg_no_content)
					.setPositiveButton(StringIds.btn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							}).show();
		}
	}

	/**
	 * The numeric book id is the key passed to the security layer; any exception, including a
	 * non-numeric id, is logged and gives null, which onCreate treats as failure.
	 */
	private MuPDFCore openCore(String path) {
		int nameStart = path.lastIndexOf('/');
		if (nameStart == -1) {
			nameStart = 0;
		} else {
			nameStart++;
		}
		String name = new String(path.substring(nameStart));

		MuPDFCore core = null;
		try {
			int key = Integer.parseInt(bookId);
			core = AppConfig.security.getMuPDFCore(path, key);
		} catch (Exception e) {
			Log.e("ZineReader", "get core failed", e);
		}
		return core;
	}

	/**
	 * Flips navigatorVisible and animates the navigator bar; showing it also toasts the 1-based
	 * page number.
	 */
	final void toggleNavigator() {
		navigatorVisible = !navigatorVisible;
		if (navigatorVisible) {
			RelativeLayout box = (RelativeLayout) findViewById(ViewIds.ll_navigator);
			Animation show = AnimationUtils.loadAnimation(context,
					AnimIds.show_navigator);
			box.setAnimation(show);
			box.setVisibility(View.VISIBLE);
			ToastHelper
					.show(context,
							String.format(getString(StringIds.lbl_page_no),
									currentPage + 1), Toast.LENGTH_SHORT);
		} else {
			RelativeLayout box = (RelativeLayout) findViewById(ViewIds.ll_navigator);
			Animation show = AnimationUtils.loadAnimation(context,
					AnimIds.hide_navigator);
			box.setAnimation(show);
			box.setVisibility(View.GONE);
		}
	}

	private final View.OnClickListener pageClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			return;

		}
	};

	private final View.OnClickListener prevClickListener = new PrevButtonListener(this);

	final Runnable singleTapRunnable = new Runnable() {

		@Override
		public void run() {
			Logger.log("ZineReader", "single tap runnable");
			// a second tap within the delay started a zoom instead
			if (!doubleTapZoom) {
				toggleNavigator();
			}
		}
	};

	private final View.OnClickListener nextClickListener = new NextButtonListener(this);

	/**
	 * Portrait "L" maps page to screen directly; portrait "R" counts from the last screen, e.g. 5
	 * screens and page 1 give 3. Other orientations multiply those results by 2.
	 */
	int pageToScreen(int page) {
		int screen = pager.getChildCount() - 1;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (direction.equals("R")) {
				screen -= page;
			} else {
				screen = page;
			}
		} else {
			if (direction.equals("R")) {
				screen -= page;
				screen *= 2;
			} else {
				screen = page * 2;
			}
		}
		return screen;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {

			viewWidth = pager.getWidth();
			viewHeight = pager.getHeight();

			Log.d("ZineReader", "on focus width:" + viewWidth + ", height:"
					+ viewHeight);

			if (savedPage < 0)
				savedPage = 0;

			currentPage = savedPage;
			int screenIndex = currentPage;
			// E.g. 7 pages in "R": portrait page 2 gives screen 4, landscape gives (7 - 2 - 1) / 2
			// = 2.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (direction.equals("R")) {
					screenIndex = pageCount - currentPage - 1;
				}
			} else {
				if (direction.equals("R")) {
					screenIndex = (pageCount - currentPage - 1) / 2;
				} else {
					screenIndex = currentPage / 2;
				}
			}
			Logger.log("ZineReader", "onWindowFocusChanged > screen index="
					+ screenIndex + ", page inex=" + currentPage);
			pager.setCurrentScreen(screenIndex, true);
			Animation anim;
			View view;
			// Plays a one-off arrow hint on the side the reader moves toward, hidden again when
			// the animation ends.
			if (direction.equals("R")) {
				anim = AnimationUtils.loadAnimation(this, AnimIds.arrow_left);
				view = findViewById(ViewIds.iv_arrow_left);
			} else {
				anim = AnimationUtils.loadAnimation(this, AnimIds.arrow_right);
				view = findViewById(ViewIds.iv_arrow_right);
			}
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			view.setAnimation(anim);
			view.setVisibility(View.VISIBLE);
			view.startAnimation(anim);
		} else {
			savedPage = currentPage;
		}
	}

	@Override
	protected void onResume() {
		Logger.log("ZineReader", "onResume");
		super.onResume();
		// currentScreen starts at -1 and is not assigned anywhere in this class.
		pager.setCurrentScreen(currentScreen, true);
	}

	@Override
	protected void onDestroy() {
		// The renderer is stopped and the core released before the pager drops its views.
		Logger.log("ZineReader", "onDestroy");
		if (pageManager != null)
			pageManager.stop();
		pageManager = null;

		if (core != null)
			core.onDestroy();

		core = null;
		pager.setOnScreenSwitchListener(null);
		pager.removeAllViews();
		SeekBar sb = (SeekBar) findViewById(ViewIds.sb_navigator);

		SharedPreferences sp = getSharedPreferences(AppConfig.getPrefsName(),
				MODE_PRIVATE);
		String s = sp.getString("log", "");
		// Appends "id=count" to a comma-separated list, e.g. "" becomes "12=3", then "12=3,15=1".
		s = s
				+ (s.length() > 0 ? "," : "")
				+ bookId
				+ "="
				+ logCount;
		SharedPreferences.Editor spe = sp.edit();
		if (!free)
			spe.putString("log", s);
		Log.d("ZineReader", "save last page index :" + currentPage);
		// The last page is stored whether or not the book is free; commit writes synchronously.
		spe.putInt("last_page_" + bookId, currentPage);
		spe.commit();
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		SharedPreferences sp = getSharedPreferences(AppConfig.getPrefsName(),
				MODE_PRIVATE);

		Log.d("ZineReader", "save last page index :" + currentPage);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt("last_page_" + bookId, currentPage);
		spe.commit();

		PageInfo2 info = new PageInfo2();
		info.currentPage = currentPage;
		info.bookId = bookId;
		info.direction = direction;
		info.enabled = free;
		return info;
	}

	private final SeekBar.OnSeekBarChangeListener seekListener = new PageSeekListener2(this);

	// / switch the previous screen.
	/**
	 * 前一页
	 */
	final boolean goPrevious() {
		// Returns whether a switch happened; at the first screen it only toasts, with labels
		// swapped for "R" books, whose screen 0 holds the last page.
		if (currentScreen > 0) {
			if (this.zooming) {
				stopZoom();
			}
			pager.setCurrentScreen(currentScreen - 1, true);
			return true;
		} else {
			if (direction.equals("R"))
				ToastHelper.show(context, currentScreen == 0 ? StringIds.lbl_last_page
						: StringIds.lbl_first_page, Toast.LENGTH_SHORT);
			else
				ToastHelper.show(context, currentScreen == 0 ? StringIds.lbl_first_page
						: StringIds.lbl_last_page, Toast.LENGTH_SHORT);
			return false;
		}
	}

	// / switch the next screen.
	/**
	 * 后一页
	 */
	final boolean goNext() {
		// Same as goPrevious at the far end, where currentScreen is 0 only if there is a single
		// screen.
		if (currentScreen < pager.getChildCount() - 1) {
			if (this.zooming) {
				stopZoom();
			}
			pager.setCurrentScreen(currentScreen + 1, true);
			return true;
		} else {
			if (direction.equals("R"))
				ToastHelper.show(context, currentScreen == 0 ? StringIds.lbl_last_page
						: StringIds.lbl_first_page, Toast.LENGTH_SHORT);
			else
				ToastHelper.show(context, currentScreen == 0 ? StringIds.lbl_first_page
						: StringIds.lbl_last_page, Toast.LENGTH_SHORT);
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// renders the pages around the screen, sets the zoom target, the seek bar and the current page
	private final PageScreenListener pageScreenListener = new PageScreenListener(this);

	/**
	 * Delegates to pageScreenListener, which updates currentPage, then shows the page number
	 * overlay for 2000 ms.
	 */
	private PageChangeListener screenSwitchListener = new PageChangeListener() {

		@Override
		public void onPageChanged(int screen) {

			Logger.log("ZineReader", ">>screen switch, screen=" + screen);
			// no pages (the "no content" dialog is up)
			if (pager.getChildCount() == 0)
				return;
			int lastPage = currentPage;
			pageScreenListener.onPageChanged(screen);
			RelativeLayout ll = (RelativeLayout) findViewById(ViewIds.ll_page_no);
			((TextView) ll.findViewById(ViewIds.tv_page_no)).setText(String
					.format(getString(StringIds.lbl_page_no), currentPage + 1));

			Animation anim = AnimationUtils.loadAnimation(context,
					AnimIds.show_page_no);
			ll.setVisibility(View.VISIBLE);
			ll.setAnimation(anim);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Animation anim = AnimationUtils.loadAnimation(context,
							AnimIds.hide_page_no);
					RelativeLayout ll = (RelativeLayout) findViewById(ViewIds.ll_page_no);
					ll.setVisibility(View.GONE);
					ll.setAnimation(anim);
				}
			}, 2000);

			// Re-selecting the same page, e.g. from onResume, is not counted in logCount.
			if (currentPage == lastPage) {
				return;
			}

			Logger.log("ZineReader", "currentScreen=" + currentScreen + " : "
					+ pager.getChildCount() + ", current page=" + lastPage
					+ " : to page=" + currentPage);

			logCount++;

			return;

		}
	};

	@Override
	public boolean onTouch(View view, final MotionEvent motionEvent) {

		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN: {
			boolean moreDown = false;
			// A down more than 50 px from the previous one in either axis cannot be a double tap,
			// e.g. downs at (100,100) and (180,110) differ by 80 in x.
			if (Math.abs(touchDownPoint.x - (int) motionEvent.getX()) > 50
					|| Math.abs(touchDownPoint.y - (int) motionEvent.getY()) > 50) {
				moreDown = true;
			}
			touchDownPoint.x = (int) motionEvent.getX();
			touchDownPoint.y = (int) motionEvent.getY();
			MatrixImageView imageView = (MatrixImageView) view;
			// / For a double tap we need to reset the viewport to original
			// scale and position.
			float[] matrixValues = new float[9];
			Matrix originalMatrix = new Matrix();
			originalMatrix.set(imageView.getDisplayMatrix());
			originalMatrix.getValues(matrixValues);

			long now = System.currentTimeMillis();
			Log.d("ZineReader", "ACTION_DOWN: " + (now - lastTapTime));

			// not "scale < maxScale": maxScale is set by the first zoom, and a page may fit at scale 1
			if (now - lastTapTime < 250 && !zooming
					&& !moreDown) {
				doubleTapZoom = true;
				startZoom();
				final DecelerateInterpolator interpolator = new DecelerateInterpolator();
				final long startTime = System.currentTimeMillis();

				imageView.post(new ZoomAnimationTask(this, startTime,
						interpolator, originalMatrix, matrixValues, imageView));
				lastTapTime = -1;

				if (navigatorVisible) {
					toggleNavigator();
				}

				break;
			}
			lastTapTime = now;
			doubleTapZoom = false;
			break;

		}
		// A second finger on the current target starts a pinch zoom, at most once per zoom.
		case MotionEvent.ACTION_POINTER_DOWN:
			if (zooming || view != zoomTarget)
				break;
			startZoom();
			break;
		case MotionEvent.ACTION_UP: {
			// The 64 dp edge zone in pixels, e.g. 128 px at density 2.
			float w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					64, this.getResources().getDisplayMetrics());
			if (zooming || Math.abs(motionEvent.getX() - touchDownPoint.x) >= 20.0F
					|| Math.abs(motionEvent.getY() - touchDownPoint.y) >= 20.0F) {
				break;
			}
			// Edge taps page in reading direction; centre taps wait 500 ms so a following double
			// tap can cancel the navigator toggle.
			if (motionEvent.getX() < w) {
				if (direction.equals("L")) {
					this.prevClickListener.onClick(null);
				} else if (direction.equals("R")) {
					this.nextClickListener.onClick(null);
				}
			} else if (motionEvent.getX() > this.viewWidth - w) {
				if (direction.equals("L")) {
					this.nextClickListener.onClick(null);
				} else if (direction.equals("R")) {
					this.prevClickListener.onClick(null);
				}
			} else {
				this.handler.postDelayed(this.singleTapRunnable, 500L);
			}
			break;

		}

		case MotionEvent.ACTION_POINTER_UP: {
			break;
		}

		case MotionEvent.ACTION_MOVE:

			break;
		}

		return false;

	}

	/**
	 * 开始缩放
	 */
	private void startZoom() {
		if (zoomTarget == null)
			return;

		if (navigatorVisible) {
			toggleNavigator();
		}
		pager.scrollLocked = true;
		zooming = true;
		float[] values = new float[9];

		zoomTarget.setScaleType(ScaleType.MATRIX);

		zoomTarget.getDisplayMatrix().getValues(values);

		minScale = values[Matrix.MSCALE_X];
		maxScale = minScale * 2;
		pitchMaxScale = minScale * 3;

		Log.d("ZineReader", "min scale=" + minScale + "," + "max scale=" + maxScale
				+ ", pitch max scale=" + pitchMaxScale);

		zoomTarget.setOnTouchListener(new PageTouchListener(this));
	}

	/**
	 * 缩放结束
	 */
	final void stopZoom() {
		Logger.log("ZineReader", "stopZoom=");
		zoomView.setOnTouchListener(null);
		zoomView.setVisibility(View.INVISIBLE);
		zoomView.setScaleType(ScaleType.FIT_CENTER);
		if (renderTask != null) {
			renderTask.cancel(true);
			renderTask = null;
		}
		if (zoomTarget != null) {
			zoomTarget.setScaleType(ScaleType.FIT_CENTER);
		}
		pager.scrollLocked = false;
		zooming = false;
		zoomTarget.setOnTouchListener(this);
	}

	/**
	 * 进行当前缩放图像绘制
	 */
	final void renderVisibleArea(MatrixImageView iv, Matrix m) {
		if (zoomTarget != iv) {
			return;
		}
		// / only render visible part
		Rect outRect = iv.getContentRect();
		float[] values = new float[9];
		m.getValues(values);
		Logger.log("ZineReader", "translate x=" + values[Matrix.MTRANS_X] + ", y=" + values[Matrix.MTRANS_Y]);
		RectF drawable = new RectF();
		drawable.left = -values[Matrix.MTRANS_X];
		drawable.top = -values[Matrix.MTRANS_Y];
		drawable.right = outRect.right * values[Matrix.MSCALE_X];
		drawable.bottom = outRect.bottom * values[Matrix.MSCALE_Y];
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Logger.log("ZineReader", "now drawable width=" + drawable.right + ", height="
				+ drawable.bottom);
		drawable.right = Math.min(drawable.right, drawable.left + dm.widthPixels + 1);
		drawable.bottom = Math.min(drawable.bottom, drawable.top + dm.heightPixels + 1);

		Logger.log("ZineReader", "visible drawable area left=" + drawable.left + ", top="
				+ drawable.top + ", right=" + drawable.right + ", bottom="
				+ drawable.bottom);
		if (renderTask != null) {
			renderTask.cancel(true);
		}
		renderTask = new BitmapRenderTask(this, core,
				currentPage, (int) (outRect.right * values[Matrix.MSCALE_X]),
				(int) (outRect.bottom * values[Matrix.MSCALE_Y]), (int) drawable.left,
				(int) drawable.top, (int) (drawable.right - drawable.left),
				(int) (drawable.bottom - drawable.top));
		renderTask.execute();

	}

	@Override
	protected void onPause() {
		Logger.log("ZineReader", "onPause");
		// Keeps the shown page so the next focus gain reopens it.
		savedPage = currentPage;
		// 设置正在显示页变量
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.log("ZineReader", "onSaveInstanceState");
		outState.putString("AppName", AppConfig.getAppTag());
		outState.putString("StoreName", AppConfig.getChannel());
		outState.putInt("LastPage", currentPage);
		outState.putInt("LogTimes", logCount);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result's "page" extra becomes savedPage, which the next focus gain jumps to.
		if (resultCode == Activity.RESULT_OK) {
			savedPage = data.getExtras().getInt("page");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
