/*
 * Shows the image pages of one content directory as a swipeable, zoomable reader, with one page
 * per screen in portrait and a pair per screen in landscape. onCreate reads the content id and
 * reading direction from the retained ConfigState or the launching intent, lists and sorts the
 * directory's files, and posts one MultiImageView per screen into the HorizontalPager; pageName
 * later maps a screen index back to file paths. The last page read moves through lastPage, the
 * seek bar's progress, the saved-instance bundle and a per-content preference, and becomes
 * pageIndex once the window gains focus. Taps turn pages at the edges or hide the navigator in the
 * middle, and a double tap or second finger enters a zoom mode that locks pager scrolling until
 * exitZoom.
 */
package com.galleren;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbetra.util.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

public class ImageReader extends Activity implements OnTouchListener {

	/**
	 * Static, so every instance shares the value read by the latest onCreate; page naming, focus
	 * handling and screen ids all branch on it.
	 */
	static int orientation = Configuration.ORIENTATION_PORTRAIT;
	final Context context = this;
	HorizontalPager pager;
	String[] pageFiles = new String[0];
	/**
	 * pageIndex is the pager screen and stays -1 until the first focus gain; pageCount counts
	 * every non-thumbs file, not screens.
	 */
	int pageIndex = -1, pageCount = 0;
	BitmapLoader pageLoader;
	boolean zoomActive = false;
	private float initialScale = 1.0f;
	/**
	 * Defaults for low-density displays: onCreate overwrites initialScale and maxScale by density,
	 * and enterZoom replaces minScale with the page's fitted scale.
	 */
	float maxScale = 1.5f;
	private float minScale = 0.5f;
	private ByteArrayCache bitmapCache;
	private int viewWidth, viewHeight;
	boolean tracking = false;
	MultiImageView zoomView = null;
	TextView pageLabel;
	private String contentId = "";
	/**
	 * Time in milliseconds of the last single tap, or -1 when no tap is waiting for a second one.
	 */
	long lastTapTime = -1;
	int logTimes=0;
	/**
	 * "L" or "R"; "R" reverses page order, the starting page and which screen edge turns forward.
	 */
	String readingDirection = "L";
	private boolean isFree = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// AppConfig is not initialised yet, so configuration and the page and log counters come
		// from the bundle that onSaveInstanceState writes.
		if (com.galleren.AppConfig.appDir == null) {
			if (savedInstanceState == null) savedInstanceState = new Bundle(); // started without AppConfig: its defaults
			com.galleren.AppConfig.init(this,
					savedInstanceState.getString("AppName", AppConfig.getAppTag()),
					savedInstanceState.getString("StoreName", AppConfig.getChannel()));
			lastPage = savedInstanceState.getInt("LastPage", -1);
			logTimes=savedInstanceState.getInt("LogTimes");
		}

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(com.galleren.LayoutIds.content);

		pageLabel = (TextView) findViewById(ViewIds.tv_page);

		orientation = getResources().getConfiguration().orientation;
		Log.d("MagV", "Orientation : " + orientation);

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		Log.d("MagV", "Cache Size= " + am.getMemoryClass() + "M");
		// The memory class is in megabytes; half of it in bytes sizes the cache, so a 64 MB class
		// gives 33,554,432 bytes.
		int memoryCache = am.getMemoryClass() * 1024 * 1024;
		this.bitmapCache = new ByteArrayCache(memoryCache / 2);

		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		window.getDefaultDisplay().getMetrics(outMetrics);
		// 320 dpi gives initial 2.5 and max 3.5; 240 dpi is not above 240, so it gets 1.5 and 2.0;
		// 160 dpi gets 1.0 and 1.5.
		if (outMetrics.densityDpi > 240) {
			initialScale = 2.5f;
			maxScale = 3.5f;
		} else if (outMetrics.densityDpi > 200) {
			initialScale = 1.5f;
			maxScale = 2.0f;
		} else {
			initialScale = 1.0f;
			maxScale = 1.5f;
		}

		// State kept across a configuration change wins over the intent extras, which are read
		// only on a fresh start; trialPages stays 0 when TRIAL is absent.
		ConfigState state = (ConfigState) getLastNonConfigurationInstance();
		if (state != null) {
			contentId = state.contentId;
			readingDirection = state.readingDirection;
			isFree = state.isFree;
		} else {
		    Bundle bundle = getIntent().getExtras();
		    if (bundle != null) {
		    	contentId = bundle.getString("ID");
		    	readingDirection = bundle.getString("TYPE");
		    	isFree = bundle.getBoolean("FREE");
		    	if (bundle.containsKey("TRIAL"))
		    		trialPages = bundle.getInt("TRIAL");
		    }
		}

		// No page came from the bundle, so use the page saved for this content id, or -1 when none
		// is stored.
		if (lastPage < 0) {			
			SharedPreferences pre = getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
			lastPage = pre.getInt("last_page_"+contentId, -1);
		}

		SeekBar sb = (SeekBar) findViewById(ViewIds.sb_navigator);

		sb.setOnSeekBarChangeListener(seekBarListener);

		pager = (HorizontalPager) findViewById(ViewIds.pagger);
		pager.setOnScreenSwitchListener(screenSwitchListener);

		File chapterDir = new File(com.galleren.AppConfig.appDir, contentId);
		if (chapterDir.isDirectory()) {
			File[] tmpFiles = chapterDir.listFiles();
			Vector<String> fileNames = new Vector<String>();
			int i = 0;
			// Paths containing thumbs.db are skipped. In portrait each file gets a view; in
			// landscape only even values of i do, so five files give three screens with ids 10000
			// to 10002.
			for (File f : tmpFiles) {
				String pageFile = f.getAbsolutePath();
				if (pageFile.toLowerCase().indexOf("thumbs.db") == -1) {
					if (orientation == Configuration.ORIENTATION_PORTRAIT
							|| (orientation == Configuration.ORIENTATION_LANDSCAPE && i % 2 == 0)) {
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							MultiImageView img = new MultiImageView(context);
							img.setScaleType(ScaleType.FIT_CENTER);
							int pageId = 10000
									+ (orientation == Configuration.ORIENTATION_PORTRAIT ? i
											: i / 2);
							img.setId(pageId);
							img.setOnTouchListener(this);
							img.setClickable(true);

							// The view is added later through the pager's message queue, so it is
							// not yet a child when onCreate returns.
							pager.post(new AddPageRunnable(this, img));
						} else {
							MultiImageView img = new MultiImageView(context);
							img.setScaleType(ScaleType.FIT_CENTER);
							int pageId = 10000
									+ (orientation == Configuration.ORIENTATION_PORTRAIT ? i
											: i / 2);
							img.setId(pageId);
							img.setOnTouchListener(this);
							img.setClickable(true);

							pager.post(new AddPageRunnable2(this, img));
						}
					}
					i++;
					fileNames.add(pageFile);
				}
			}
			pageFiles = new String[fileNames.size()];
			fileNames.copyInto(pageFiles);
			fileNames.removeAllElements();
			// pageName indexes this sorted order; the views carry only screen ids, so sorting
			// after creating them changes no view. For "R" the array is sorted again in descending
			// order.
			Arrays.sort(pageFiles, String.CASE_INSENSITIVE_ORDER);
			if (readingDirection.equals("R"))
				Arrays.sort(pageFiles, Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER));
			pageCount = i;

			// contentId must be numeric text, or parseInt throws NumberFormatException; the loader
			// exists only when the directory does.
			pageLoader = new BitmapLoader(this, Integer.parseInt(contentId));
			pageLoader.setDiskCache(bitmapCache);
		}

		// An empty or missing directory shows a dialog whose OK button is handled by
		// FinishDialogListener.
		if (pageFiles.length == 0) {
			new AlertDialog.Builder(this).setMessage(StringIds.msg_no_content)
					.setPositiveButton(StringIds.btn_ok,
							new com.galleren.FinishDialogListener(this))
					.show();
		}

	}

	private boolean navigatorVisible = true;

	/**
	 * Flips the navigator bar with show or hide animations; a double tap calls it when the bar is
	 * visible.
	 */
	final void toggleNavigator() {
		navigatorVisible = !navigatorVisible;
		if (navigatorVisible) {
			RelativeLayout nav = (RelativeLayout) findViewById(ViewIds.ll_navigator);
			nav.setAnimation(AnimationUtils.loadAnimation(context,
					AnimIds.show_navigator));
			nav.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout nav = (RelativeLayout) findViewById(ViewIds.ll_navigator);
			nav.setAnimation(AnimationUtils.loadAnimation(context,
					AnimIds.hide_navigator));
			nav.setVisibility(View.GONE);
		}
	}

	/**
	 * Portrait clamps idx to the last file; landscape returns the pair of paths for the screen.
	 */
	final String pageName(int idx) {

		String fileName;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			fileName = pageFiles[idx < pageFiles.length ? idx
					: pageFiles.length - 1];
		} else {
			// landscape shows two pages, their paths joined with '^'
			int pageIdx = idx * 2;
			// With "R" and an odd file count the pairs shift back one: five files give idx 2 →
			// pageIdx 3 → files[3]^files[4].
			if (readingDirection.equals("R") && pageFiles.length % 2 == 1)
				pageIdx--;
			// Only idx 0 after the shift reaches -1, which becomes 0.
			if (pageIdx < 0)
				pageIdx = pageIdx + 1;
			fileName = pageFiles[pageIdx] + "^";
			// An unpaired last file yields a trailing "^" alone, as with "L", five files and idx 2
			// → files[4]^.
			if (pageIdx + 1 < pageFiles.length)
				fileName += pageFiles[pageIdx + 1];
		}
		return fileName;
	}

	private int lastPage = -1;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// The pager's size is read here because it has been laid out once the window has
			// focus; the tap zones depend on viewWidth.
			viewWidth = pager.getWidth();
			viewHeight = pager.getHeight();
			Log.d("MagV", "on focus width:" + viewWidth + ", height:"
					+ viewHeight);

			// With no saved page, "L" starts at the first file and "R" at the last.
			if (lastPage < 0) {
				lastPage = 0;
				if (readingDirection.equals("R"))
					lastPage = pageFiles.length - 1;
			}
			// Landscape screens hold two files, so lastPage 7 maps to screen 3.
			pageIndex = orientation == Configuration.ORIENTATION_PORTRAIT ? lastPage
					: lastPage / 2;
			pager.setCurrentScreen(pageIndex, true);
		} else {
			// Losing focus keeps the seek bar's progress so the next focus gain returns to it.
			SeekBar sb = (SeekBar) findViewById(ViewIds.sb_navigator);
			lastPage = sb.getProgress();
		}
	}

	@Override
	protected void onResume() {
		Logger.debug("MagV", "onResume");
		super.onResume();
		// Before the first focus gain pageIndex is still -1.
		pager.setCurrentScreen(pageIndex, true);
	}

	@Override
	protected void onDestroy() {
		Logger.debug("MagV", "onDestroy");
		bitmapCache.clear();
		pager.setOnScreenSwitchListener(null);
		pager.removeAllViews();
		SeekBar sb = (SeekBar) findViewById(ViewIds.sb_navigator);
		SharedPreferences prefs = getSharedPreferences(
				com.galleren.AppConfig.getPrefsName(), 0);
		String log = prefs.getString("log", "");
		// Appends "id=count" to a comma-separated list, so "12=3" with content 15 and logTimes 2
		// becomes "12=3,15=2".
		log += (log.length() > 0 ? "," : "") + contentId + "=" + logTimes;
		Editor editor = prefs.edit();
		// Free content gets no log entry but still has its last page saved.
		if(!isFree)
		editor.putString("log", log);

		Log.d("MagV", "save last page index :" +sb.getProgress());
		editor.putInt("last_page_"+ contentId,
				sb.getProgress());
		
		editor.commit();
		Log.d("MagV", "log: " + log);
		super.onDestroy();
	}

	private int trialPages = 0;

	@Override
	public Object onRetainNonConfigurationInstance() {
		SeekBar sb = (SeekBar) findViewById(ViewIds.sb_navigator);
		SharedPreferences pref = getSharedPreferences(AppConfig.getPrefsName(),
				Context.MODE_PRIVATE);
		Log.d("MagV", "save last page index :" + sb.getProgress());
		Editor editor = pref.edit();
		editor.putInt("last_page_"+ contentId,
				sb.getProgress());
		editor.commit();
		ConfigState state = new ConfigState();
		state.pageIndex = pageIndex;
		state.contentId = contentId;
		state.readingDirection = readingDirection;
		state.isFree = isFree;
		return state;
	}

	private Point lastTouchPoint = new Point();
	private Handler handler = new Handler();
	boolean doubleTapZoom = false;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			boolean offSpot = false;
			// Taps more than 50 px apart on either axis never count as a double tap.
			if (Math.abs(lastTouchPoint.x - (int) event.getX()) > 50
					|| Math.abs(lastTouchPoint.y - (int) event.getY()) > 50)
				offSpot = true;
			lastTouchPoint.x = (int) event.getX();
			lastTouchPoint.y = (int) event.getY();

			MultiImageView v = (MultiImageView) view;
			float[] matrixValues = new float[9];
			Matrix cur = new Matrix();
			cur.set(v.getDisplayMatrix());
			cur.getValues(matrixValues);

			long now = System.currentTimeMillis();

			// A quick second tap below initialScale zooms to exactly initialScale around the
			// finger: scale 0.8 with initial 2.5 gives ratio 3.125.
			if (now - lastTapTime < 250 && matrixValues[Matrix.MSCALE_X] < initialScale
					&& !offSpot) {
				doubleTapZoom = true;

				enterZoom();
				float ratio = initialScale / matrixValues[Matrix.MSCALE_X];
				cur.postScale(ratio, ratio, event.getX(),
						event.getY());
				v.setImageMatrix(cur);

				// Reset so a third quick tap does not count as another double tap.
				lastTapTime = -1;
				if (navigatorVisible)
					toggleNavigator();
			} else {
				lastTapTime = now;
				doubleTapZoom = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!zoomActive) {
				// Under 20 px of movement is a tap; with viewWidth 800, x below 200 or above 600
				// turns the page, with the direction picking prev or next.
				if (Math.abs(event.getX() - lastTouchPoint.x) < 20
						&& Math.abs(event.getY() - lastTouchPoint.y) < 20) {
					if (event.getX() < viewWidth / 4) {
						if (readingDirection.equals("L"))
							prevClickListener.onClick(null);
						else if (readingDirection.equals("R"))
							nextClickListener.onClick(null);
					} else if (event.getX() > viewWidth - viewWidth / 4) {
						if (readingDirection.equals("L"))
							nextClickListener.onClick(null);
						else if (readingDirection.equals("R"))
							prevClickListener.onClick(null);
					} else {
						// A middle tap runs hideNavigatorTask after 500 ms.
						handler.postDelayed(hideNavigatorTask, 500L);
					}
				}
			}
			break;
		// A second finger starts zoom mode.
		case MotionEvent.ACTION_POINTER_DOWN:
			if (!zoomActive)
				enterZoom();
			break;
		}
		// The event is left unconsumed, so the view's own handling and the pager still receive it.
		return false;
	}

	/**
	 * Does nothing while zoomView is null; otherwise locks pager scrolling, keeps the fitted scale
	 * as minScale and hands touches to ZoomTouchListener.
	 */
	private void enterZoom() {

		if (zoomView != null) {
			pager.scrollLocked = true;
			zoomActive = true;

			float[] vals = new float[9];
			zoomView.setScaleType(ScaleType.MATRIX);
			zoomView.getDisplayMatrix().getValues(vals);
			minScale = vals[Matrix.MSCALE_X];
			Log.d("decodeContent", "min scale=" + minScale);
			zoomView.setOnTouchListener(new ZoomTouchListener(this));
		}
	}

	/**
	 * Expects zoomView to be set; restores the fitted view, unlocks scrolling and routes touches
	 * back to onTouch.
	 */
	final void exitZoom() {
		Logger.debug("MagV", "stopZoom=");
		zoomView.setScaleType(ScaleType.FIT_CENTER);
		pager.scrollLocked = false;
		zoomActive = false;
		zoomView.setOnTouchListener(this);

	}

	final Runnable hideNavigatorTask = new ReaderLoadRunnable(this);

	private PageChangeListener screenSwitchListener = new ImageReaderPageListener(
			this);

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		Logger.debug("MagV", "onPause");
		SeekBar sb = (SeekBar) findViewById(ViewIds.sb_navigator);
		// The seek bar's progress becomes the page restored on the next focus gain.
		lastPage = sb.getProgress();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		Logger.debug("MagV", "onSaveInstanceState");
		SeekBar sb = (SeekBar) findViewById(ViewIds.sb_navigator);
		// onCreate reads these keys back when AppConfig is not yet initialised.
		savedInstanceState.putString("AppName", AppConfig.getAppTag());
		savedInstanceState.putString("StoreName", AppConfig.getChannel());
		savedInstanceState.putInt("LastPage", sb.getProgress());
		savedInstanceState.putInt("LogTimes", logTimes);
		super.onSaveInstanceState(savedInstanceState);
	}

	private View.OnClickListener prevClickListener = new PrevPageClickListener(this);

	private View.OnClickListener nextClickListener = new NextPageClickListener(
			this);

	private SeekBar.OnSeekBarChangeListener seekBarListener = new ReaderSeekListener2(this);

}
