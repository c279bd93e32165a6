/*
 * Shows the page images of an issue, read from the directory named by its ID under
 * AppConfig.appDir, in a HorizontalPager of MultiImageView children. In portrait each screen shows
 * one file and in landscape each shows a pair. onCreate builds the views and the sorted file list.
 * Each screen switch the pager reports then drives the loader for that screen and its neighbours,
 * the seek bar, the page toasts, the read counter and the trial cut-off. Taps zoom the page on a
 * double tap, turn it at the edges or toggle the navigator, and turning a page first ends any
 * zoom. The current page is stored in preferences, in the saved-state bundle and in the retained
 * ListItem, so a reopened or rotated reader returns to it.
 */
package com.galleren;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

/**
 * The ad-supported image reader: an image issue's pages with an ad banner (adView in content_admod) under them.
 */
public class AdModImageReader extends Activity implements OnTouchListener {
	/**
	 * Read from the configuration in onCreate; portrait maps one file to a screen, anything else
	 * maps a pair of files to a screen (see getPageFileName).
	 */
	static int orientation = Configuration.ORIENTATION_PORTRAIT;

	final Context context = this;

	/**
	 * Absolute paths sorted case-insensitively by name, and descending for "R"; when the issue
	 * directory is missing the array is empty rather than null.
	 */
	String[] pageFiles = null;

	/**
	 * Set by startZoom and cleared by stopZoom; while it is set, a released tap neither turns the
	 * page nor toggles the navigator.
	 */
	boolean zoomed = false;
	/**
	 * Until the first zoom this bound of 1.0 lets a double tap zoom only a page drawn below
	 * natural size; startZoom then resets it to twice the fit scale.
	 */
	float maxScale = 1.0f;
	/**
	 * startZoom sets it to three times the fit scale.
	 */
	float pitchMaxScale = 1.5f;
	/**
	 * The fit-to-screen x scale recorded when zooming starts.
	 */
	float minScale = 0.5f;
	boolean tracking = false;         // the seek bar is being dragged
	boolean zooming = false;          // a double tap zooms: no navigator toggle
	/**
	 * The pager's width, read when the window gains focus; onTouch finds the right-hand tap strip
	 * from it, and it is 0 until then.
	 */
	private int viewWidth;
	/**
	 * The view on the current screen, reset on every screen switch; startZoom does nothing while
	 * it is null.
	 */
	MultiImageView zoomedView = null;
	/**
	 * Names the page directory, the last_page_ preference key and the log entry; when the
	 * directory exists it must parse as an int for BitmapLoader.
	 */
	String docId = "";
	/**
	 * Time of the last single press in ms; it is set to -1 after a double tap so that a third tap
	 * cannot chain a second zoom.
	 */
	long lastTapTime = -1;
	/**
	 * Counts screen switches; onDestroy writes it to the "log" preference as ID=count.
	 */
	int logTimes = 0;
	String viewType = "L";            // L: left - to - right, R: right - to - left
	/**
	 * A free issue adds no entry to the log.
	 */
	private boolean free = false;
	/**
	 * The percentage of pages readable as a trial; 0 means there is no limit.
	 */
	int trialPages = 0;
	boolean navigatorVisible = true;
	/**
	 * Position of the last press, used to tell a tap (moved under 20 px) from a drag, and a double
	 * tap on the same spot (within 50 px) from two separate taps.
	 */
	Point lastTouch = new Point();
	private Handler handler = new Handler();

	/**
	 * Sized in onCreate to half the app's memory class, and cleared in onDestroy.
	 */
	private ByteArrayCache imageCache;
	BitmapLoader pageLoader;
	/**
	 * Page index in reading order; in landscape it is twice the pair index, so it is always even.
	 */
	int currentPage = -1;
	/**
	 * Child index of the shown screen, -1 until the first switch.
	 */
	int currentScreen = -1;
	/**
	 * The page opened when the window gains focus; it comes from the saved state, from the
	 * last_page_ preference or from a thumbnail pick in onActivityResult.
	 */
	private int lastPage = -1;

	HorizontalPager pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Counts the files taken, so portrait makes one view per file and landscape makes one view
		// per even index.
		int pageIndex = 0;
		// The saved bundle rebuilds AppConfig and supplies the last page and read count only when
		// AppConfig has no directory; otherwise those stay -1 and 0.
		if (AppConfig.appDir == null) {
			if (savedInstanceState == null) savedInstanceState = new Bundle();   // started without AppConfig: its defaults
			AppConfig.init(this, savedInstanceState.getString("AppName", AppConfig.getAppTag()), savedInstanceState.getString("StoreName", AppConfig.getChannel()));
			lastPage = savedInstanceState.getInt("LastPage", -1);
			logTimes = savedInstanceState.getInt("LogTimes");
		}
		AppConfig.security.initializeReader(this);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(LayoutIds.content_admod);

		orientation = getResources().getConfiguration().orientation;

		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Half the memory class in bytes: a 64 MB class gives 64*1024*1024/2 = 33554432.
		imageCache = new ByteArrayCache(am.getMemoryClass() * 1024 * 1024 / 2);

		// After a rotation the retained ListItem carries the ID in title, the direction in url and
		// the free flag in selected, matching onRetainNonConfigurationInstance.
		ListItem item = (ListItem) getLastNonConfigurationInstance();
		if (item != null) {
			docId = item.title;
			viewType = item.url;
			free = item.selected;
		} else {
			// With no extras, docId stays "" and viewType stays "L".
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				docId = extras.getString("ID");
				viewType = extras.getString("TYPE");
				free = extras.getBoolean("FREE");
				trialPages = extras.getInt("TRIAL");
			}
		}

		if (lastPage < 0) {
			SharedPreferences sharedPref = getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
			// This gives -1 when no page is stored for the ID, and onWindowFocusChanged then opens
			// page 0.
			lastPage = sharedPref.getInt("last_page_" + docId, -1);
		}

		// the left button turns to the left screen, the right one to the right screen
		if (viewType.equals("L")) {
			((ImageButton) findViewById(ViewIds.btn_prev)).setOnClickListener(prevClickListener);
			((ImageButton) findViewById(ViewIds.btn_next)).setOnClickListener(nextClickListener);
		} else if (viewType.equals("R")) {
			((ImageButton) findViewById(ViewIds.btn_prev)).setOnClickListener(nextClickListener);
			((ImageButton) findViewById(ViewIds.btn_next)).setOnClickListener(prevClickListener);
		}
		((SeekBar) findViewById(ViewIds.sb_navigator)).setOnSeekBarChangeListener(new ReaderSeekListener(this));

		pager = (HorizontalPager) findViewById(ViewIds.pagger);
		pager.setOnScreenSwitchListener(screenSwitchListener);

		// Each file is one page, except thumbs.db, which is skipped.
		File magazineDir = new File(AppConfig.appDir, docId);
		Vector<String> fv = new Vector<String>();
		if (magazineDir.isDirectory()) {
			for (File file : magazineDir.listFiles()) {
				String imageFile = file.getAbsolutePath();
				if (imageFile.toLowerCase().indexOf("thumbs.db") != -1)
					continue;
				// In landscape only even-indexed files make a view, so 5 files give 3 screens
				// (files 0, 2 and 4); view IDs are 10000 plus the screen index.
				if (orientation == Configuration.ORIENTATION_PORTRAIT || pageIndex % 2 == 0) {
					MultiImageView multiImage = new MultiImageView(context);
					multiImage.setScaleType(ScaleType.FIT_CENTER);
					multiImage.setId(10000 + (orientation == Configuration.ORIENTATION_PORTRAIT ? pageIndex : pageIndex / 2));
					multiImage.setOnTouchListener(this);
					multiImage.setClickable(true);
					// The views are added by posted tasks, so the pager's children appear only
					// after onCreate returns; screen counts are therefore read from the pager
					// later.
					if (orientation == Configuration.ORIENTATION_PORTRAIT)
						pager.post(new AdModAddViewTask(this, multiImage));
					else
						pager.post(new AddAdPageViewTask(this, multiImage));
				}
				pageIndex++;
				fv.add(imageFile);
			}
			// Created only when the directory exists; otherwise pageLoader stays null and
			// onPageChanged returns on the empty list before using it.
			pageLoader = new BitmapLoader(this, Integer.parseInt(docId));
			pageLoader.setDiskCache(imageCache);
		}
		// Sorting after the views are made is safe because no view holds a file; getPageFileName
		// picks a screen's file when that screen is shown.
		pageFiles = fv.toArray(new String[fv.size()]);
		Arrays.sort(pageFiles, String.CASE_INSENSITIVE_ORDER);
		// For "R", index 0 is the last file by name, so screen order runs against the name order.
		if (viewType.equals("R"))
			Arrays.sort(pageFiles, Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER));
		if (pageFiles.length == 0) {
			new AlertDialog.Builder(this)
					.setMessage(StringIds.msg_no_content)
					.setPositiveButton(StringIds.btn_ok, new DismissClickListener(this))
					.show();
		}

		((ImageButton) findViewById(ViewIds.btn_thumbs)).setOnClickListener(new ViewDocumentClickListener(this));
	}

	/**
	 * Flips the navigator bar and the thumbnail bar together with their animations; the page toast
	 * appears only when they show.
	 */
	final void toggleNavigator() {
		navigatorVisible = !navigatorVisible;
		RelativeLayout navigator = (RelativeLayout) findViewById(ViewIds.ll_navigator);
		RelativeLayout thumbs = (RelativeLayout) findViewById(ViewIds.ll_thumbs);
		if (navigatorVisible) {
			navigator.setAnimation(AnimationUtils.loadAnimation(context, AnimIds.show_navigator));
			navigator.setVisibility(View.VISIBLE);
			thumbs.setAnimation(AnimationUtils.loadAnimation(context, AnimIds.show_thumbs));
			thumbs.setVisibility(View.VISIBLE);
			ToastHelper.show(context, String.format(getString(StringIds.lbl_page_no), currentPage + 1), Toast.LENGTH_SHORT);
		} else {
			navigator.setAnimation(AnimationUtils.loadAnimation(context, AnimIds.hide_navigator));
			navigator.setVisibility(View.GONE);
			thumbs.setAnimation(AnimationUtils.loadAnimation(context, AnimIds.hide_thumbs));
			thumbs.setVisibility(View.GONE);
		}
	}

	/**
	 * Gives one path in portrait; in landscape it joins the pair with ^ and leaves a side empty
	 * past either end. For "R" with an odd count the pair starts one index earlier: with 5 files,
	 * screen 0 gives "^" plus file 0 and screen 2 gives file 3^file 4.
	 */
	final String getPageFileName(int index) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			return pageFiles[index];
		String pageFile = "";
		int page = index * 2;
		if (viewType.equals("R") && (pageFiles.length % 2 == 1)) page--;
		if (page < pageFiles.length && page > -1)
			pageFile += pageFiles[page];
		pageFile += "^";
		page++;
		if (page < pageFiles.length && page > -1)
			pageFile += pageFiles[page];
		return pageFile;
	}

	/**
	 * Losing focus stores the page. Gaining focus reads the pager width, snaps to the screen for
	 * lastPage (0 when unset) and plays the reading-direction arrow once.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			lastPage = currentPage;
			return;
		}
		viewWidth = pager.getWidth();
		if (lastPage < 0)
			lastPage = 0;
		currentPage = lastPage;
		int screen;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			screen = viewType.equals("R") ? (pageFiles.length - currentPage - 1) : currentPage;
		else
			screen = viewType.equals("R") ? ((pageFiles.length - currentPage - 1) / 2) : (currentPage / 2);
		// The snap is animated, so the pager reports the switch and onPageChanged loads the pages.
		pager.setCurrentScreen(screen, true);

		Animation anim = AnimationUtils.loadAnimation(this, viewType.equals("R") ? AnimIds.arrow_left : AnimIds.arrow_right);
		final View view = findViewById(viewType.equals("R") ? ViewIds.iv_arrow_left : ViewIds.iv_arrow_right);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// The arrow is hidden once its animation ends.
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				view.setVisibility(View.GONE);
			}
		});
		view.setVisibility(View.VISIBLE);
		view.startAnimation(anim);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Before the first switch currentScreen is -1, which the pager clamps to screen 0.
		pager.setCurrentScreen(currentScreen, true);
	}

	@Override
	protected void onPause() {
		lastPage = currentPage;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		imageCache.clear();
		pager.setOnScreenSwitchListener(null);
		pager.removeAllViews();

		// the reading log (of issues that aren't free) and the last page
		SharedPreferences sharedPref = getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
		// Appends ID=count to a comma-separated list, so "12=4" becomes "12=4,15=9"; the list is
		// stored only for issues that aren't free, while the last page is always stored.
		String text = sharedPref.getString("log", "");
		text += (text.length() > 0) ? "," : "";
		text += docId + "=" + logTimes;
		SharedPreferences.Editor editor = sharedPref.edit();
		if (!free) editor.putString("log", text);
		editor.putInt("last_page_" + docId, currentPage);
		editor.commit();
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The page is stored here as well, and the ID, direction and free flag go to the next
		// instance in a ListItem that onCreate reads back.
		getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE).edit()
				.putInt("last_page_" + docId, currentPage).commit();
		ListItem item = new ListItem();
		item.pageCount = currentPage;
		item.title = docId;
		item.url = viewType;
		item.selected = free;
		return item;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back only when the next onCreate finds AppConfig without a directory.
		outState.putString("AppName", AppConfig.getAppTag());
		outState.putString("StoreName", AppConfig.getChannel());
		outState.putInt("LastPage", currentPage);
		outState.putInt("LogTimes", logTimes);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The thumbnail grid returns the chosen index as "page"; it takes effect when the window
		// next gains focus.
		if (resultCode == Activity.RESULT_OK)
			lastPage = data.getExtras().getInt("page");
		super.onActivityResult(requestCode, resultCode, data);
	}

	/******************************************************
	 *        implementation of OnTouchListener
	 ******************************************************/

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A press more than 50 px from the last one on either axis cannot complete a double
			// tap.
			boolean offSpot = (Math.abs(lastTouch.x - (int) event.getX()) > 50 || Math.abs(lastTouch.y - (int) event.getY()) > 50);
			lastTouch.x = (int) event.getX();
			lastTouch.y = (int) event.getY();

			// The view's current x scale is taken from the display matrix at MSCALE_X.
			MultiImageView page = (MultiImageView) v;
			float[] mVals = new float[9];
			Matrix matrix = new Matrix();
			matrix.set(page.getDisplayMatrix());
			matrix.getValues(mVals);

			long now = System.currentTimeMillis();
			// a second tap within 250 ms on the same spot zooms in
			if (now - lastTapTime < 250 && mVals[Matrix.MSCALE_X] < maxScale && !offSpot && page.canZoom()) {
				// zooming tells the tap path not to toggle the navigator; startZoom switches to
				// matrix scaling and sets the bounds before the zoom animation is posted.
				zooming = true;
				startZoom();
				page.post(new ZoomAnimationTask.AdMod(this, System.currentTimeMillis(), new DecelerateInterpolator(), matrix, mVals, page));
				lastTapTime = -1;
			} else {
				lastTapTime = now;
				zooming = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A 64 dp strip at each edge, which is 128 px at density 2.
			float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
			// Only a release within 20 px of the press counts, and never while zoomed. The edge
			// strips turn the page; the middle posts hideNavigatorTask after 500 ms.
			if (!zoomed && Math.abs(event.getX() - lastTouch.x) < 20 && Math.abs(event.getY() - lastTouch.y) < 20) {
				// the edges turn as the buttons under them
				if (event.getX() < offset)
					(viewType.equals("R") ? nextClickListener : prevClickListener).onClick(null);
				else if (event.getX() <= (viewWidth - offset))
					handler.postDelayed(hideNavigatorTask, 500);
				else
					(viewType.equals("R") ? prevClickListener : nextClickListener).onClick(null);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger on the current page starts zoom mode without the double-tap
			// animation.
			if (!zoomed && v == zoomedView)
				startZoom();
			break;
		}
		// Always false, so the view's own click handling and the pager's swipe still see the
		// event.
		return false;
	}

	/**
	 * Hides the navigator, locks the pager so drags reach the page, and derives the bounds from
	 * the fit scale: a fit of 0.4 gives a max of 0.8 and a pinch limit of 1.2. Touches then go to
	 * ZoomTouchListener4 until stopZoom.
	 */
	private void startZoom() {
		if (zoomedView != null) {
			if (navigatorVisible) toggleNavigator();
			pager.scrollLocked = true;
			zoomed = true;
			float[] mVals = new float[9];
			zoomedView.setScaleType(ScaleType.MATRIX);
			zoomedView.getDisplayMatrix().getValues(mVals);
			minScale = mVals[Matrix.MSCALE_X];
			maxScale = minScale * 2.0f;
			pitchMaxScale = minScale * 3.0f;
			zoomedView.setOnTouchListener(new ZoomTouchListener4(this));
		}
	}

	/**
	 * Restores fit-center and this listener; the pager unlocks even when there is no view.
	 */
	final void stopZoom() {
		if (zoomedView != null) {
			zoomedView.setScaleType(ScaleType.FIT_CENTER);
			zoomedView.setOnTouchListener(this);
		}
		pager.scrollLocked = false;
		zoomed = false;
	}

	// screen - 1
	final void showPrevPage() {
		// Zoom ends first, so the next screen opens at fit scale and the pager can scroll again.
		if (currentScreen > 0) {
			if (zoomed) stopZoom();
			pager.setCurrentScreen(currentScreen - 1, true);
		} else {
			edgeToast();
		}
	}

	// screen + 1
	final void showNextPage() {
		// The last child is the upper bound, and beyond it only the edge toast shows.
		if (currentScreen < (pager.getChildCount() - 1)) {
			if (zoomed) stopZoom();
			pager.setCurrentScreen(currentScreen + 1, true);
		} else {
			edgeToast();
		}
	}

	private void edgeToast() {
		// The screens run backwards for "R", so "first" means screen 0 in "L" and the end screen
		// in "R".
		boolean first = (currentScreen == 0) != viewType.equals("R");
		ToastHelper.show(context, first ? StringIds.lbl_first_page : StringIds.lbl_last_page, Toast.LENGTH_SHORT);
	}

	final Runnable hideNavigatorTask = new HideNavigatorTask(this);

	// the previous page of the book (L: screen - 1, R: screen + 1) and the next page; the helpers are named the
	// other way round (NextPageClickListener calls showPrevPage for L)
	private View.OnClickListener prevClickListener = new NextPageClickListener(this);
	private View.OnClickListener nextClickListener = new PrevPageClickListener(this);

	private PageChangeListener screenSwitchListener = new PageChangeListener() {
		public void onPageChanged(int screenIndex) {
			// Nothing loads while the seek bar is dragged or when there are no pages.
			if (tracking || pageFiles.length == 0)
				return;
			int numberOfPages = pager.getChildCount();
			// Drops queued loads for screens that are no longer near.
			pageLoader.clearQueue();
			// the current page in detail, up to two pages on each side
			for (int offset = 0; offset < 3; offset++) {
				// The order is the screen, then ±1, then ±2, so screen 3 loads 3, 4, 2, 5, 1; the
				// last argument is true only for offsets 0 and 1.
				for (int index : offset == 0 ? new int[] { screenIndex } : new int[] { screenIndex + offset, screenIndex - offset }) {
					if (index < 0 || index >= numberOfPages)
						continue;
					MultiImageView view = (MultiImageView) pager.getChildAt(index);
					String pageFileName = getPageFileName(index);
					// The tag records the file this view is meant to show.
					view.setTag(pageFileName);
					pageLoader.display(pageFileName, (Activity) context, view, offset < 2);
				}
			}
			zoomedView = (MultiImageView) pager.getChildAt(screenIndex);

			int previousScreen = currentScreen;
			currentScreen = screenIndex;
			SeekBar seeker = (SeekBar) findViewById(ViewIds.sb_navigator);
			// max is also the index of the last screen.
			int max = numberOfPages - 1;
			seeker.setMax(max);
			seeker.setProgress(currentScreen);
			// For "R" the page is counted from the end, then doubled in landscape: screen 1 of 5
			// gives 2×(4−1) = 6.
			int screenPage = viewType.equals("R") ? max - currentScreen : currentScreen;
			currentPage = orientation == Configuration.ORIENTATION_PORTRAIT ? screenPage : 2 * screenPage;

			// The same screen again at either end means a swipe snapped back past the edge.
			if (currentScreen == previousScreen && (currentScreen == 0 || currentScreen == max))
				edgeToast();
			else if (navigatorVisible)
				ToastHelper.show(context, String.format(getString(StringIds.lbl_page_no), currentPage + 1), Toast.LENGTH_SHORT);
			Log.d("Viewer", "screen index=" + currentScreen + ", page index=" + currentPage);
			logTimes++;

			// the trial: past TRIAL percent of the pages the reader closes
			if (trialPages > 0 && currentPage > pageFiles.length * trialPages / 100) {
				setResult(RESULT_OK);
				new AlertDialog.Builder(context)
						.setMessage(StringIds.msg_trial_limit)
						.setCancelable(false)
						.setPositiveButton(StringIds.btn_yes, new DismissClickListener(AdModImageReader.this))
						.show();
			}
		}
	};
}
