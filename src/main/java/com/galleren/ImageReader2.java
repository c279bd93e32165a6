/*
 * Shows the image pages of one issue in a horizontal pager, reading them from a directory named by
 * the issue id under AppConfig.appDir. In portrait each file gets its own screen; in landscape two
 * files share a screen and getPageFileName joins their paths with "^". onCreate builds the screens
 * and the sorted file list, and onWindowFocusChanged moves the pager to the remembered page, which
 * is written to shared preferences on destroy and on configuration change. Taps near the side
 * edges turn pages, and a quick second tap on the same spot enters zoom, which locks pager
 * scrolling until exitZoom. Reading direction "R" reverses the file order and swaps the previous
 * and next actions.
 */
package com.galleren;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.norbetra.util.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

/************************************
 * 
 * 
 * rotation magazine reader 
 * 
 *
 */

public class ImageReader2 extends Activity implements OnTouchListener {
	public static final String TAG = ImageReader2.class.getSimpleName();
	/**
	 * read from the current configuration in onCreate; decides whether each screen holds one file
	 * or two
	 */
	static int orientation = Configuration.ORIENTATION_PORTRAIT;

	final Context context = this;
	
	// page file paths
	String[] pageFiles = new String[0];
	
	/**
	 * number of files kept after skipping thumbs.db, taken from pageIndex at the end of the scan
	 */
	private int pageCount = 0;
	boolean zoomed = false;
	/**
	 * before any zoom, maxScale 1.0 limits double-tap zoom to pages shown below natural size;
	 * enterZoom then derives all three bounds from the page's current scale
	 */
	float maxScale = 1.0f;
	float pitchScale = 1.5f;
	float minScale = 0.5f;
	boolean tracking = false;
	private int viewWidth;
	private int viewHeight;
	MultiImageView zoomedView = null;
	String issueId = "";
	/**
	 * -1 means no first tap is waiting; viewTouch compares a new ACTION_DOWN against this within
	 * 250 ms
	 */
	long lastTouchTime = -1;
	int logTimes = 0;
	String readingDirection = "L";       // L: left - to - right, R: right - to - left
	private boolean free = false;
	boolean navigatorVisible = true;
	/**
	 * position of the last ACTION_DOWN, used for the 50 px same-spot test and the 20 px tap test
	 * on ACTION_UP
	 */
	Point lastTouchPoint = new Point();
	private Handler handler = new Handler();
	boolean doubleTapped = false;

	
	
	int trialPages = 0;

	private boolean started = true;            // reader started flag
	private boolean paid = false;

	
	private int maxFlingVelocity;
	// cache instance
	private ByteArrayCache imageCache;
	BitmapLoader pageLoader;
	int currentPage = -1;                  // current page number, − 1 represents invalid
	int currentScreen = -1;                // current screen index
	/**
	 * page to restore; -1 means unknown, filled in from saved state, shared preferences, an
	 * activity result or onPause
	 */
	private int lastPage = -1;
	
	HorizontalPager pager;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pageIndex = 0;
		// a null appDir means AppConfig has not been set up in this process, so it is initialised
		// from the saved bundle; lastPage and logTimes are restored only on this path
		if( AppConfig.appDir  == null ){
			if( savedInstanceState == null ) savedInstanceState = new Bundle();   // started without AppConfig: its defaults
			AppConfig.init(this, savedInstanceState.getString("AppName", AppConfig.getAppTag()), savedInstanceState.getString("StoreName", AppConfig.getChannel()));
			lastPage = savedInstanceState.getInt("LastPage", -1);
			logTimes = savedInstanceState.getInt("LogTimes");
		}
		if( AppConfig.deviceType == 2 ){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //为平板锁定横向显示
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); //为手机解除锁定
		}
		AppConfig.security.initializeReader(this);
		// set full screen mode
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(LayoutIds.content);

		orientation = getResources().getConfiguration().orientation;
		Log.d("Viewer","Orientation : " + orientation);

		
		// instantiate cache
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		Log.d("Viewer","Cache Size= " + am.getMemoryClass() + "M");
		// memory class in MB converted to bytes, half of it for the cache, e.g. 64 MB gives
		// 67108864 bytes and a 33554432-byte cache
		int cacheLimit = am.getMemoryClass() * 1024 * 1024;
		imageCache =new ByteArrayCache(cacheLimit / 2);
		
		maxFlingVelocity = ViewConfiguration.get(this).getScaledMaximumFlingVelocity();
		// get device display size
		DisplayMetrics dm = new DisplayMetrics();
	    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE); 
	    wm.getDefaultDisplay().getMetrics(dm);
	    
	    // after a configuration change the retained ListItem carries the issue id in title, the
	    // direction in url, free in selected and paid in downloaded, matching
	    // onRetainNonConfigurationInstance
	    ListItem item = (ListItem) getLastNonConfigurationInstance();
	    if( item != null ){
	        issueId = item.title;
	        readingDirection = item.url;
	        free = item.selected;
	        paid = item.downloaded;
	    } else {
		    // get current page type and free/reading mode
		    Bundle extras = getIntent().getExtras();
		    if (extras != null) {
		    	issueId = extras.getString("ID");
		    	readingDirection = extras.getString("TYPE");
		    	free = extras.getBoolean("FREE");
		    	if( extras.containsKey("TRIAL") ){
                    trialPages = extras.getInt("TRIAL");
                }
		    	if( extras.containsKey("PAID") ){
		    		paid = extras.getBoolean("PAID");
		        }
		    } 
	    }
	    
	    // still negative when no saved bundle supplied it, e.g. after a rotation, so the page
	    // saved under "last_page_<id>" is used
	    if( lastPage < 0){	    	
	    	// if start the reader first time, get the last page from the sharedprefs
	        SharedPreferences sharedPref = getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
	    	lastPage = sharedPref.getInt("last_page_" + issueId, -1);
	    }
	    
	    // bind event listider
		if (readingDirection.equals("L")) {
			((ImageButton) findViewById(ViewIds.btn_prev)).setOnClickListener(prevClickListener);
			((ImageButton) findViewById(ViewIds.btn_next)).setOnClickListener(nextClickListener);
		} else if (readingDirection.equals("R")) {
			((ImageButton) findViewById(ViewIds.btn_prev)).setOnClickListener(nextClickListener);
			((ImageButton) findViewById(ViewIds.btn_next)).setOnClickListener(prevClickListener);
		}
		((SeekBar) findViewById(ViewIds.sb_navigator)).setOnSeekBarChangeListener(seekBarListener);

	    String imageFile;
	    pager = (HorizontalPager) findViewById(ViewIds.pagger);
	    pager.setOnScreenSwitchListener(screenSwitchListener);
	    
	    // parse page information
        File magazineDir = new File(AppConfig.appDir, issueId);
        // if the directory is missing, pageFiles stays empty and the no-content dialog below is
        // shown
        if (magazineDir.isDirectory()) {
			// scan directory, get file list
			File[] files = magazineDir.listFiles();
			Vector<String> fv = new Vector<String>();
			for (File file : files) {
				imageFile = file.getAbsolutePath();
				if (imageFile != null && imageFile.toLowerCase().indexOf("thumbs.db") == -1) {
					// in landscape only even indexes create a screen, so files 0 and 1 share
					// screen 0, files 2 and 3 share screen 1, and with an odd count the last
					// screen gets one file
					if ( orientation == Configuration.ORIENTATION_PORTRAIT ||
							(orientation == Configuration.ORIENTATION_LANDSCAPE && pageIndex % 2 == 0) ) {
						// create add page view task
						if ( orientation == Configuration.ORIENTATION_PORTRAIT) {
							// single view
							MultiImageView multiImage = new MultiImageView(context);
							multiImage.setScaleType(ScaleType.FIT_CENTER);
							// view id is 10000 plus the screen index
							multiImage.setId(10000 + (orientation == Configuration.ORIENTATION_PORTRAIT ? pageIndex : pageIndex / 2));
							multiImage.setOnTouchListener(this);
							multiImage.setClickable(true);
							
							// posted, so the views are added to the pager later on the UI thread
							// rather than during the scan
							pager.post(new AddPageViewTask(this, multiImage));
						}else {
							MultiImageView multiImage = new MultiImageView(context);
							multiImage.setScaleType(ScaleType.FIT_CENTER); 
							multiImage.setId(10000 + (orientation == Configuration.ORIENTATION_PORTRAIT ? pageIndex : pageIndex / 2));
							multiImage.setOnTouchListener(this);
							multiImage.setClickable(true);
							
							pager.post(new AddSecondPageViewTask(this, multiImage));
						}
					}
					// counts every accepted file, including the second file of each landscape
					// screen
					pageIndex ++;
					fv.add(imageFile);
				}
			}
			pageFiles = new String[fv.size()];
			fv.copyInto(pageFiles);
			fv.removeAllElements();
			// case-insensitive name order; for "R" the list is re-sorted in reverse, so index 0
			// holds the last file by name
			Arrays.sort(pageFiles, String.CASE_INSENSITIVE_ORDER);
	    	if( readingDirection.equals("R") ){
	    		Arrays.sort(pageFiles, Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER));
	    	}
			pageCount = pageIndex;
			// issueId is parsed as an int, so a non-numeric id throws NumberFormatException here
			pageLoader = new BitmapLoader(this, Integer.parseInt(issueId));
			pageLoader.setDiskCache(imageCache);
        	
		}
        // onCreate still carries on after showing the dialog and binds the thumbs button
        if( pageFiles.length == 0 ){
    		(new AlertDialog.Builder(this))
			.setMessage(StringIds.msg_no_content)
			.setPositiveButton(StringIds.btn_ok, new FinishDialogListener2(this))
			.show();
        }
        
		((ImageButton) findViewById(ViewIds.btn_thumbs)).setOnClickListener(thumbsClickListener);
	}
	
	/**
	 * toggle navigator
	 */
	final void toggleNavigator(){
		// showing the panels also toasts the 1-based page number, e.g. currentPage 4 shows 5
		navigatorVisible = !navigatorVisible;
		String text = "";
		if( navigatorVisible ){
			RelativeLayout navigator = (RelativeLayout) findViewById(ViewIds.ll_navigator);
			navigator.setAnimation(AnimationUtils.loadAnimation(context, AnimIds.show_navigator));
			navigator.setVisibility(View.VISIBLE);
			
			RelativeLayout thumbs = (RelativeLayout) findViewById(ViewIds.ll_thumbs);
			thumbs.setAnimation(AnimationUtils.loadAnimation(context, AnimIds.show_thumbs));
			thumbs.setVisibility(View.VISIBLE);

			text = String.format(getString(StringIds.lbl_page_no), currentPage + 1);
			ToastHelper.show(context, text, Toast.LENGTH_SHORT);
		}else{
			RelativeLayout navigator = (RelativeLayout) findViewById(ViewIds.ll_navigator);
			navigator.setAnimation(AnimationUtils.loadAnimation(context, AnimIds.hide_navigator));
			navigator.setVisibility(View.GONE);
			
			RelativeLayout thumbs = (RelativeLayout) findViewById(ViewIds.ll_thumbs);
			thumbs.setAnimation(AnimationUtils.loadAnimation(context, AnimIds.hide_thumbs));
			thumbs.setVisibility(View.GONE);
		}
	}
	
	/**
	 * in landscape, index is a screen index and the result is "first^second", with an empty side
	 * when that file is out of range; e.g. with 5 files in "R" order, index 0 gives page -1 and
	 * returns "^" plus file 0, and index 1 gives files 1 and 2; in "L" order index 2 gives file 4
	 * plus "^"
	 */
	final String getPageFileName(int index){
		String pageFile = "";
		if ( orientation == Configuration.ORIENTATION_PORTRAIT ) {
			pageFile = pageFiles[index];
		}else {
			int page = index * 2;
			// with "R" and an odd count the pairing shifts back by one, so the lone file lands on
			// screen 0
			if (readingDirection.equals("R") && (pageFiles.length % 2 == 1)) page --;
			if ( page < pageFiles.length && page > -1) {
				pageFile += pageFiles[page];
			}
			pageFile += "^";
			page ++;
			if ( page < pageFiles.length && page > -1) {
				pageFile += pageFiles[page];
			}
		}
		return pageFile;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// each focus gain sends the pager back to lastPage; losing focus copies currentPage into
		// lastPage so the place is kept
		if( hasFocus ){
			// pager width is kept for the edge-tap regions in viewTouch
			viewWidth = pager.getWidth();
			viewHeight = pager.getHeight();
			Log.d("Viewer","on focus width:" + viewWidth + ", height:" + viewHeight);
			
			if (lastPage < 0)	{
				lastPage = 0;
			}
			
			currentPage = lastPage;	    	
	    	int screen = 0;
			if(orientation == Configuration.ORIENTATION_PORTRAIT){
				// "R" screens run in reverse, e.g. 10 files and page 2 gives screen 7 in portrait,
				// (10 - 2 - 1) / 2 = 3 in landscape, and 2 / 2 = 1 for "L" in landscape
				screen = readingDirection.equals("R") ? (pageFiles.length - currentPage - 1) : currentPage;
			}else{
	    		screen = readingDirection.equals("R") ? ((pageFiles.length - currentPage - 1) / 2) : (currentPage / 2);
			}
	    	Logger.log("Viewer", "window focus screen index=" + currentScreen + ", page inex=" + currentPage);
			pager.setCurrentScreen(screen, true);
			
			Animation anim;
			View view;
			// an arrow hint is animated on the side pages turn towards, and
			// HideViewAnimationListener4 is attached to it
			if (readingDirection.equals("R")) {
				anim = AnimationUtils.loadAnimation(this, AnimIds.arrow_left);
				view = findViewById(ViewIds.iv_arrow_left);	
			} else {
				anim = AnimationUtils.loadAnimation(this, AnimIds.arrow_right);
				view = findViewById(ViewIds.iv_arrow_right);				
			}
			
			// aniamtion listener
			anim.setAnimationListener(new HideViewAnimationListener4(this, view));
			
			view.setAnimation(anim);
			view.setVisibility(View.VISIBLE);
			view.startAnimation(anim);
			return;
		}
		lastPage = currentPage;
	}
	
	@Override
	protected void onResume() {
		Logger.log("Viewer", "onResume");
		super.onResume();
		// re-applies currentScreen, which is still -1 if no screen has been recorded yet
		pager.setCurrentScreen(currentScreen, true);
	}
	
	@Override
	protected void onDestroy() {
		Logger.log("Viewer", "onDestroy");
		imageCache.clear();

		pager.setOnScreenSwitchListener(null);
		pager.removeAllViews();

		SeekBar navigator = (SeekBar) findViewById(ViewIds.sb_navigator);

		// write the download log to sharedprefs
		SharedPreferences sharedPref = getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
		// appends "id=times" to a comma-separated log, e.g. "12=3" becomes "12=3,15=2"; the log is
		// only written for free or paid issues, while the page is always saved
		String text = sharedPref.getString("log", "");
		text += (text.length() > 0) ? "," : "";
		text += issueId + "=" + logTimes;

		
		SharedPreferences.Editor editor = sharedPref.edit();
		if (free || paid) editor.putString("log", text);
		Log.d("Viewer","save last page index :" + currentPage);
		editor.putInt("last_page_" +  issueId, currentPage);
		editor.commit();
		Log.d("Viewer", "log: " + text);
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {

		// saves the page here as well, because the recreated activity skips the bundle and reads
		// lastPage from shared preferences
		SharedPreferences sharedPref = getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
		Log.d("Viewer","save last page index :" + currentPage);

		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("last_page_" +  issueId, currentPage);
		editor.commit();

		ListItem item = new ListItem();
		item.pageCount = currentPage;
		item.title = issueId;
		item.url = readingDirection;
		item.selected = free;
		item.downloaded = paid;
		return item;
	}
	
	/**
	 * always returns 0, so onTouch returns false and the event is not consumed, leaving the view's
	 * own click handling to run
	 */
	private int viewTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {				
			case MotionEvent.ACTION_DOWN:
				// off spot when the new down is more than 50 px from the previous one on either
				// axis
				boolean offSpot = (Math.abs(lastTouchPoint.x - (int)event.getX()) > 50 || Math.abs(lastTouchPoint.y - (int)event.getY()) > 50 );
				lastTouchPoint.x = (int)event.getX();
				lastTouchPoint.y = (int)event.getY();
				
				MultiImageView page = (MultiImageView) v;
				
				// works on a copy of the display matrix; MSCALE_X is the horizontal scale used for
				// the maxScale test
				float[] mVals = new float[9];
				Matrix matrix = new Matrix();
				matrix.set(page.getDisplayMatrix());
				matrix.getValues(mVals);
				
				long currentTouchTime = System.currentTimeMillis();
				// a second tap within 250 ms on the same spot zooms in
				if (currentTouchTime - lastTouchTime < 250 && mVals[Matrix.MSCALE_X] < maxScale && !offSpot && page.canZoom()) {
					doubleTapped = true;
					// enterZoom acts on zoomedView rather than on v and does nothing when
					// zoomedView is null
					enterZoom();
					
					DecelerateInterpolator interpolator = new DecelerateInterpolator();
					long startTime = System.currentTimeMillis();
					page.post(new ZoomAnimator(this, startTime, interpolator, matrix, mVals, page));
					// reset so that a third tap starts a new pair instead of zooming again
					lastTouchTime = -1;
					
					if (navigatorVisible) toggleNavigator();
				}else{
					lastTouchTime = currentTouchTime;
					doubleTapped = false;
				}
				break;
	        case MotionEvent.ACTION_UP:
	        	final float width = 64;
	        	// 64 dp edge strip converted to pixels, e.g. 128 px at density 2
	        	final float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
	        	// a tap is an up within 20 px of its down while not zoomed; left strip goes back
	        	// for "L" and forward for "R", right strip the opposite, middle schedules
	        	// hideNavigatorTask after 500 ms
	        	if (!zoomed && Math.abs(event.getX() - lastTouchPoint.x) < 20 && Math.abs(event.getY() - lastTouchPoint.y) < 20) {
	        		if (event.getX() < offset) {
	        			if (readingDirection.equals("L")) {
	        				prevClickListener.onClick(null);
	        			}else if (readingDirection.equals("R")) {
	        				nextClickListener.onClick(null);
	        			}
	        		}else if (event.getX() <= (viewWidth - offset)) {
	        			handler.postDelayed(hideNavigatorTask, 500);
	        		}else {
	        			if (readingDirection.equals("L")) {
	        				nextClickListener.onClick(null);
	        			}else if (readingDirection.equals("R")) {
	        				prevClickListener.onClick(null);
	        			}
	        		}
	        	}
	        	break;
	        case MotionEvent.ACTION_POINTER_DOWN:
	        	// a second finger on zoomedView while not zoomed also enters zoom
	        	if (!zoomed && v == zoomedView) {
	        		enterZoom();
	        	}
	        	break;
		}
		return 0;
	}
	
	/**
	 * locks pager scrolling and takes the page's current scale as minScale, e.g. 0.5 gives
	 * maxScale 1.0 and pitchScale 1.5; swapping in ImageTouchListener2 means viewTouch stops
	 * getting this view's events until exitZoom
	 */
	private void enterZoom() {
		if (zoomedView != null) {
			if (navigatorVisible) toggleNavigator();
	
			pager.scrollLocked = true;
			zoomed = true;
			float[] mVals = new float[9];
			zoomedView.setScaleType(ScaleType.MATRIX);
			zoomedView.getDisplayMatrix().getValues(mVals);
			
			minScale = mVals[Matrix.MSCALE_X];
			maxScale = minScale * 2.0f;
			pitchScale = minScale * 3.0f;
			Log.d("Viewer","min scale=" + minScale + ",max scale=" + maxScale + ", pitch max scale=" + pitchScale);
			zoomedView.setOnTouchListener(new ImageTouchListener2(this));
		}
	}
	
	/**
	 * undoes enterZoom: fit-centre scaling, unlocked pager and this activity as touch listener
	 * again
	 */
	final void exitZoom() {
		Logger.log("Viewer","stopZoom=");
		if (zoomedView != null) {
			zoomedView.setScaleType(ScaleType.FIT_CENTER);
		}
		pager.scrollLocked = false;
		zoomed = false;
		zoomedView.setOnTouchListener(this);
	}
	
	/**
	 * ***************************************** callback methods *****************************************
	 */

	final Runnable hideNavigatorTask = new DeferredLoadTask(this);

	private PageChangeListener screenSwitchListener = new PageChangeListener3(this);

	// thumbs click listener
	private View.OnClickListener thumbsClickListener = new OpenViewerClickListener(this);

	// go to previous page click listener
	private View.OnClickListener prevClickListener = new ReverseNavButtonListener(this);
	
	// go to next page click listener
	private View.OnClickListener nextClickListener = new NavButtonListener(this);

	// show previous page
	final boolean showPreviousPage() {
		// leaves zoom before moving one screen back; at screen 0 it toasts and returns false,
		// naming the first page for "L" and the last page for "R" because "R" screens are reversed
		boolean shown = true;
		if (currentScreen > 0) {
			if (zoomed) {
				exitZoom();
			}
			pager.setCurrentScreen(currentScreen - 1, true);
		} else {
	    	if (readingDirection.equals("R")) {
	    		ToastHelper.show(context, currentScreen == 0 ? StringIds.lbl_last_page : StringIds.lbl_first_page, Toast.LENGTH_SHORT);
	    	} else {
	    		ToastHelper.show(context, currentScreen == 0 ? StringIds.lbl_first_page : StringIds.lbl_last_page, Toast.LENGTH_SHORT);
	    	}
	    	shown = false;
		}
		
		return shown;
	}
	
	// show next page
	final boolean showNextPage() {
		boolean shown = true;
		// the last screen is the pager's child count minus one; the end-of-book label is chosen by
		// the same currentScreen == 0 test as showPreviousPage
		if (currentScreen < (pager.getChildCount() - 1)) {
			if (zoomed) {
				exitZoom();
			}
			pager.setCurrentScreen(currentScreen + 1, true);
		} else {
	    	if (readingDirection.equals("R")) {
	    		ToastHelper.show(context, currentScreen == 0 ? StringIds.lbl_last_page : StringIds.lbl_first_page, Toast.LENGTH_SHORT);
	    	} else {
	    		ToastHelper.show(context, currentScreen == 0 ? StringIds.lbl_first_page : StringIds.lbl_last_page, Toast.LENGTH_SHORT);
	    	}
	    	shown = false;
		}
		
		return shown;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		Logger.log("Viewer", "onPause");
		// remembered so the next focus gain returns to this page
		lastPage = currentPage;
		super.onPause();
	}

	
	/******************************************************
	 *        implementation of OnTouchListener
	 ******************************************************/

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// always false, since viewTouch only returns 0
		return viewTouch(v, event)!= 0;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.log("Viewer", "onSaveInstanceState");
		// these keys are read back in onCreate when AppConfig.appDir is null
		outState.putString("AppName", AppConfig.getAppTag());
		outState.putString("StoreName", AppConfig.getChannel());
		outState.putInt("LastPage",currentPage);
		outState.putInt("LogTimes",logTimes);
		super.onSaveInstanceState(outState);
	}
	
	// control seek bar to search page
	private SeekBar.OnSeekBarChangeListener seekBarListener = new ReaderPageSeekListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// the chosen page becomes lastPage and is applied by onWindowFocusChanged when this
			// activity regains focus
			lastPage = data.getExtras().getInt("page");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
