/*
 * Shows an issue's page images in a horizontal pager, one page per screen in portrait or two-page
 * spreads in landscape, with optional per-page MP3 narration. onCreate reads the issue id, reading
 * direction and any restored state, creates one view per screen from the files in the issue
 * folder, and loads the audio list. onWindowFocusChanged then records the pager's size and moves
 * it to the saved page. Taps, double taps and second fingers arrive through onTouch, which
 * switches between paging and zoom via startZoom and stopZoom. The current page is written to
 * shared preferences, keyed by issue id, when the activity is destroyed or recreated for a
 * configuration change.
 */
package com.galleren;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norbetra.util.Logger;

public class VoiceReader extends Activity implements OnTouchListener {

	/**
	 * Static, so it is shared across instances; it is set from the current configuration in
	 * onCreate and read by getPagePath and the screen-index arithmetic.
	 */
	static int orientation = Configuration.ORIENTATION_PORTRAIT;

	final Context context = this;
	/**
	 * Sorted ascending case-insensitively, or descending for "R" issues; it stays empty when no
	 * page folder is found.
	 */
	String[] pagePaths = new String[0];
	private int pageCount = 0;

	/**
	 * Sized in onCreate to half the app's memory class and cleared in onDestroy.
	 */
	private ByteArrayCache imageCache;

	BitmapLoader pageAdapter;

	HorizontalPager pager;
	private int pagerWidth;
	private int pagerHeight;

	/**
	 * While true, edge taps do not page, and page changes call stopZoom first.
	 */
	boolean zoomed = false;
	/**
	 * startZoom recomputes these limits from the view's fit scale; the initial values apply only
	 * before the first zoom.
	 */
	float maxScale = 1.0f;
	float pitchScale = 1.5f;
	float minScale = 0.5f;
	boolean zoomLocked = false;
	
	MultiImageView zoomedView = null;
	MediaPlayer mediaPlayer;
	
	/**
	 * Names the content folder and prefixes the preference keys; it must parse as an int for the
	 * BitmapLoader built in onCreate.
	 */
	String issueId = "";
	/**
	 * Holds -1 after a double tap, so a third quick tap starts a new pair instead of counting as
	 * another double tap.
	 */
	long lastTapTime = -1;
	int logCount = 0;
	/**
	 * Either "L" or "R"; "R" reverses the page order and swaps which button and which screen edge
	 * goes back or forward.
	 */
	String direction = "L";
	private boolean free = false;
	boolean controlsVisible = true;
	/**
	 * Position of the last ACTION_DOWN. It is compared with the next down (50 px) to detect
	 * movement between taps, and with the up event (20 px) to detect a tap.
	 */
	Point lastTouchPoint = new Point();

	private Handler handler = new Handler();

	private int maxFlingVelocity;

	boolean zoomTriggered = false;
	int trialPages = 0;
	private boolean ready = true;
	
	/**
	 * Audio names indexed by page, filled by loadMp3List; playAudio appends ".mp3" and resolves
	 * each name under audioDir.
	 */
	ArrayList<String> mp3Files = new ArrayList<String>();
	/**
	 * Audio to resume after a configuration change; it is restored from RetainedState together
	 * with its playback position.
	 */
	String pendingAudio = null;
	private File audioDir;
	/**
	 * Both start at -1. savedPage is the page to restore at the next window focus, taken from the
	 * saved bundle, the preferences or a VoicePageView result.
	 */
	int pageIndex = -1;
	int screenIndex = -1;
	private int savedPage = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A null app directory means the process was recreated, so the configuration and reading
		// position come from the bundle written by onSaveInstanceState.
		if(AppConfig.appDir == null) {
			AppConfig.init(this,savedInstanceState.getString("AppName"),savedInstanceState.getString("StoreName"));
			savedPage = savedInstanceState.getInt("LastPage");
			logCount = savedInstanceState.getInt("LogTimes");
		}
		
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Window features must be requested before setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(LayoutIds.voice_content);

		orientation = getResources().getConfiguration().orientation;
		Log.d("Reader", "Orientation : " + orientation);
		// 内存缓存图片
		ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
		Log.d("Reader", "Cache Size= " + am.getMemoryClass() + "M");
		// The memory class is in megabytes: 64 gives 67108864 bytes and a 33554432-byte cache.
		int maxMemory = am.getMemoryClass() * 1024 * 1024;

		imageCache = new ByteArrayCache(maxMemory / 2);

		maxFlingVelocity = ViewConfiguration.get(this)
				.getScaledMaximumFlingVelocity();

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display dis = wm.getDefaultDisplay();
		dis.getMetrics(dm);

		int position = 0;
		// Non-null only when the activity is recreated after a configuration change; in that case
		// the intent extras are not read and audio resumes from the retained position.
		final RetainedState retainedState = (RetainedState) getLastNonConfigurationInstance();
		if (retainedState != null) {
			issueId = retainedState.issueId;
			direction = retainedState.direction;
			free = retainedState.free;
			pendingAudio = retainedState.pendingAudio;
			position = retainedState.audioPosition;
		} else {

			// 检查应用启动是否携带信息
			Bundle extra = getIntent().getExtras();
			if (extra != null) {
				issueId = extra.getString("ID");
				direction = extra.getString("TYPE");
				free = extra.getBoolean("FREE");
				if (extra.containsKey("TRIAL")) {
					trialPages = extra.getInt("TRIAL");
				}
			}

		}

		// A page restored from the bundle takes precedence; otherwise the last page stored for
		// this issue is used, or -1 when none is stored.
		if (savedPage < 0) {
			// 获取上次阅读指针
			savedPage = getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE)
					.getInt("last_page_" + issueId, -1);
		}

		// For "R" issues the prev and next buttons receive each other's listener.
		if (direction.equals("L")) {
			((ImageButton) findViewById(ViewIds.btn_prev))
					.setOnClickListener(prevClick);
			((ImageButton) findViewById(ViewIds.btn_next))
					.setOnClickListener(nextClick);
		} else if (direction.equals("R")) {
			((ImageButton) findViewById(ViewIds.btn_prev))
					.setOnClickListener(nextClick);
			((ImageButton) findViewById(ViewIds.btn_next))
					.setOnClickListener(prevClick);
		}

		SeekBar sb = (SeekBar) findViewById(ViewIds.sb_navigator);
		sb.setOnSeekBarChangeListener(seekListener);

		pager = (HorizontalPager) findViewById(ViewIds.pagger);
		pager.setOnScreenSwitchListener(screenSwitchListener);

		// 加载目录下所有文件
		File dir = new File(AppConfig.appDir, issueId + "/" + issueId);
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			Vector<String> v = new Vector<String>();
			int i = 0;
			// i counts page files only, since thumbs.db is skipped. In landscape a view is created
			// for each even i: 5 files give views for i = 0, 2 and 4, with ids 10000, 10001 and
			// 10002.
			for (File file : files) {
				String path = file.getAbsolutePath();
				if (path.toLowerCase().indexOf("thumbs.db") > -1)
					continue;

				if (orientation == Configuration.ORIENTATION_PORTRAIT
						|| (orientation == Configuration.ORIENTATION_LANDSCAPE && i % 2 == 0)) {

					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						MultiImageView view = new MultiImageView(context);
						view.setScaleType(ScaleType.FIT_CENTER);
						view.setId(10000 + (orientation == Configuration.ORIENTATION_PORTRAIT ? i
								: i / 2));

						view.setOnTouchListener(this);
						view.setClickable(true);
						// The views are added through tasks posted to the pager, so they exist
						// only once the message queue runs those tasks.
						pager.post(new AddViewRunnable(this, view));
					} else {
						MultiImageView view = new MultiImageView(context);
						view.setScaleType(ScaleType.FIT_CENTER);
						view.setId(10000 + (orientation == Configuration.ORIENTATION_PORTRAIT ? i
								: i / 2));
						view.setOnTouchListener(this);
						view.setClickable(true);
						pager.post(new SpreadLayoutTask(this, view));
					}
				}
				i++;
				v.add(path);
			}
			
			pagePaths = new String[v.size()];
			v.copyInto(pagePaths);
			v.removeAllElements();

			Arrays.sort(pagePaths, String.CASE_INSENSITIVE_ORDER);
			if (direction.equals("R"))
				Arrays.sort(pagePaths, Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER));
			
			// This is the number of page files, not the number of screens.
			pageCount = i;
			pageAdapter = new BitmapLoader(this, Integer.parseInt(issueId));
			pageAdapter.setDiskCache(imageCache);
			
			// Must run before playAudio, which relies on the audioDir that loadMp3List sets.
			loadMp3List();
			
			if(pendingAudio != null) {
				playAudio(pendingAudio, position);
			}
		}

		// Also shown when the folder is missing, because pagePaths then stays empty.
		if (pagePaths.length == 0) {
			new AlertDialog.Builder(this)
					.setMessage(StringIds.msg_no_content)
					.setPositiveButton(StringIds.btn_ok,
							new DismissDialogListener(this)).show();
		}

		ImageButton btnVoice = (ImageButton) findViewById(ViewIds.btn_voice);
		btnVoice.setOnClickListener(voiceClick);
		
		ImageButton btnPlay = (ImageButton) findViewById(ViewIds.btn_play);
		btnPlay.setOnClickListener(playClick);
		
		ImageButton btnPause = (ImageButton) findViewById(ViewIds.btn_pause);
		btnPause.setOnClickListener(pauseClick);
		
		// mediaPlayer exists here only if pendingAudio started playback above.
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			btnPlay.setVisibility(View.GONE);
			btnPause.setVisibility(View.VISIBLE);
		} else {
			btnPlay.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.GONE);
		}
		
		((ImageButton) findViewById(ViewIds.btn_thumbs)).setOnClickListener(thumbsClick);
	}

	private OnClickListener thumbsClick = new ThumbsClickListener(this);

	/**
	 * Pauses narration, then opens VoicePageView with the current page and playback position; the
	 * page it returns is applied in onActivityResult.
	 */
	private OnClickListener voiceClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageButton btnPlay = (ImageButton) findViewById(ViewIds.btn_play);
			ImageButton btnPause = (ImageButton) findViewById(ViewIds.btn_pause);
			if(mediaPlayer != null && mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				btnPlay.setVisibility(View.VISIBLE);
				btnPause.setVisibility(View.GONE);
			}
			Intent intent = new Intent();
			intent.setClass(context, VoicePageView.class);
			intent.putExtra("issue_id", issueId);
			intent.putExtra("file_index", pageIndex);
			intent.putExtra("direction", direction);
			intent.putExtra("orientation", orientation);
			intent.putExtra("current_pos", mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
			
			startActivityForResult(intent, 0);
		}

		
	};

	private OnClickListener playClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Resumes from the position stored for this issue and page in the voice preferences,
			// or from 0 if none is stored; nothing plays when the page has no audio entry.
			int currentPosion = getSharedPreferences(AppConfig.getVoicePrefsName(), Context.MODE_PRIVATE)
					.getInt("positon_"+issueId+"_"+pageIndex, 0);
			ImageButton btnPlay = (ImageButton) findViewById(ViewIds.btn_play);
			ImageButton btnPause = (ImageButton) findViewById(ViewIds.btn_pause);
			if(mp3Files.size() > pageIndex && mp3Files.get(pageIndex) != null){
				playAudio(mp3Files.get(pageIndex), currentPosion);
				btnPlay.setVisibility(View.GONE);
				btnPause.setVisibility(View.VISIBLE);
			}
		}

		
	};
	
	OnClickListener pauseClick = new PauseButtonListener(this);

	// previous page of the book (R books lie on the screens in reverse)
	private OnClickListener prevClick = new PlayToggleListener(this);

	// next page of the book
	private OnClickListener nextClick = new ReversePlayToggleListener(this);

	/**
	 * Flips controlsVisible and animates the navigator and thumbnail bars in or out; showing them
	 * also toasts the 1-based page number.
	 */
	final void toggleControls() {
		controlsVisible = !controlsVisible;

		if (controlsVisible) {

			RelativeLayout navigator = (RelativeLayout) findViewById(ViewIds.ll_navigator);
			navigator.setAnimation(AnimationUtils.loadAnimation(context,
					AnimIds.show_navigator));
			navigator.setVisibility(View.VISIBLE);
			RelativeLayout thumbs = (RelativeLayout) findViewById(ViewIds.ll_thumbs);
			thumbs.setAnimation(AnimationUtils.loadAnimation(context,
					AnimIds.show_thumbs));
			thumbs.setVisibility(View.VISIBLE);
			
			ToastHelper.show(context, String.format(getString(StringIds.lbl_page_no), pageIndex + 1), Toast.LENGTH_SHORT);

		} else {
			RelativeLayout navigator = (RelativeLayout) findViewById(ViewIds.ll_navigator);
			navigator.setAnimation(AnimationUtils.loadAnimation(context,
					AnimIds.hide_navigator));
			navigator.setVisibility(View.GONE);

			RelativeLayout thumbs = (RelativeLayout) findViewById(ViewIds.ll_thumbs);
			thumbs.setAnimation(AnimationUtils.loadAnimation(context,
					AnimIds.hide_thumbs));
			thumbs.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns a single path in portrait. In landscape it joins two paths with '^', leaving the
	 * second empty past the end. Landscape index n starts at path 2n, one earlier for "R" issues
	 * with an odd page count, and is clamped at 0. With 5 pages, "R" index 2 gives paths 3 and 4,
	 * and "L" index 2 gives path 4 followed by an empty second part.
	 */
	final String getPagePath(int index) {

		String path = "";
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			path = pagePaths[index];
		} else {
			int idx1 = index * 2;
			if (direction.equals("R") && pagePaths.length % 2 == 1)
				idx1--;

			if (idx1 < 0)
				idx1++;

			path = pagePaths[idx1] + "^";

			int idx2 = idx1 + 1;

			if (idx2 < pagePaths.length)
				path += pagePaths[idx2];
		}

		return path;
	}

	/**
	 * Gaining focus moves the pager to savedPage; losing focus remembers the current page.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// record pager size
			pagerWidth = pager.getWidth();
			pagerHeight = pager.getHeight();
			Log.d("Reader", "on focus width:" + pagerWidth + ", height:"
					+ pagerHeight);

			if (savedPage < 0)
				savedPage = 0;

			pageIndex = savedPage;

			// Maps a book page to a screen. Portrait "L" uses the page itself, and "R" counts from
			// the end (10 pages, page 2 gives screen 7). Landscape halves the value: "R" gives (10
			// - 2) / 2 = 4, and "L" gives 2 / 2 = 1.
			int targetScreen = orientation == Configuration.ORIENTATION_PORTRAIT ? (direction
					.equals("R") ? pagePaths.length - pageIndex - 1
					: pageIndex)
					: (direction.equals("R") ? (pagePaths.length - pageIndex)
							/ 2 : pageIndex / 2);

			Logger.debug("Reader","window focus screen index=" + screenIndex + ", page inex="
					+ pageIndex);
			pager.setCurrentScreen(targetScreen, true);

		} else {
			// After focus returns, the pager comes back to this page unless onActivityResult has
			// replaced savedPage in the meantime.
			savedPage = pageIndex;
		}
	};

	@Override
	protected void onResume() {
		Logger.debug("Reader","onResume");
		super.onResume();
		// Reapplies screenIndex, which starts at -1; positioning from the saved page happens in
		// onWindowFocusChanged.
		pager.setCurrentScreen(screenIndex, true);
	}
	
	@Override
	protected void onDestroy() {
		Logger.debug("Reader","onDestroy");
		imageCache.clear();
		pager.setOnScreenSwitchListener(null);
		pager.removeAllViews();
		SeekBar sb = (SeekBar) findViewById(ViewIds.sb_navigator);
		SharedPreferences p = getSharedPreferences(AppConfig.getPrefsName(),
				MODE_PRIVATE);
		// The "log" preference accumulates comma-separated "issueId=logCount" entries, so "12=3"
		// becomes "12=3,15=2". Free issues are not added.
		String log = p.getString("log", "");
		log += (log.length() > 0 ? "," : "");
		log += issueId + "=" + logCount;

		Editor editor = p.edit();
		if (!free) {
			editor.putString("log", log);
		}
		
		Log.d("Reader", "save last page index :" + pageIndex);
		
		// This is the value onCreate reads from the preferences on the next launch of this issue.
		editor.putInt("last_page_" + issueId, pageIndex);
		
		editor.commit();
		
		if(mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		Log.d("Reader", "log: " + log);

		super.onDestroy();
	}

	/**
	 * Writes the page to the preferences and hands the recreated activity's onCreate the issue
	 * settings and audio position, so narration continues after a configuration change.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {

		SharedPreferences p = getSharedPreferences(AppConfig.getPrefsName(),
				MODE_PRIVATE);
		Log.d("Reader", "save last page index :" + pageIndex);
		
		Editor editor = p.edit();
		editor.putInt("last_page_" + issueId, pageIndex);
		editor.commit();

		RetainedState state = new RetainedState();
		state.pageIndex = pageIndex;
		state.issueId = issueId;
		state.direction = direction;
		state.free = free;
		state.pendingAudio = pendingAudio;
		state.audioPosition = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;

		return state;
	}
	
	/**
	 * Always returns false, so the view's own handling of the event still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		boolean moved = false;
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:

			break;
		case MotionEvent.ACTION_DOWN:
			// Compares this down with the previous one, so a double tap must land within 50 px of
			// the first tap.
			moved = (Math.abs(lastTouchPoint.x - (int) event.getX()) > 50 || Math
					.abs(lastTouchPoint.y - (int) event.getY()) > 50);
			lastTouchPoint.x = (int) event.getX();
			lastTouchPoint.y = (int) event.getY();

			MultiImageView view = (MultiImageView) v;
			float[] mValues = new float[9];

			Matrix mMatrix = new Matrix();
			mMatrix.set(view.getDisplayMatrix());
			mMatrix.getValues(mValues);

			// 双击检查
			long currentTime = System.currentTimeMillis();

			// A double tap needs both taps within 250 ms, a current scale below maxScale, no
			// movement, and a view that can zoom.
			if (currentTime - lastTapTime < 250 && mValues[Matrix.MSCALE_X] < maxScale
					&& !moved && view.canZoom()) {
				zoomTriggered = true;

				startZoom();

				DecelerateInterpolator dInterpolator = new DecelerateInterpolator();

				// 缩放设置
				long now = System.currentTimeMillis();
				view.post(new ZoomAnimationTask2(this, now, dInterpolator, mMatrix, mValues, view));
				lastTapTime = -1;

				// 缩放隐藏Header、Footer
				if (controlsVisible)
					toggleControls();

			} else {

				lastTapTime = currentTime;
				zoomTriggered = false;
			}

			break;
		case MotionEvent.ACTION_UP:

			// Touch left/right 64dp edge snap to target page
			float normalEdge = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 64,getResources()
							.getDisplayMetrics());
			// A tap is an up within 20 px of its down. Unzoomed taps in the 64 dp edge strips page
			// (128 px at density 2); taps elsewhere schedule hideControls after 500 ms.
			if (!zoomed && Math.abs(event.getX() - lastTouchPoint.x) < 20
					&& Math.abs(event.getY() - lastTouchPoint.y) < 20) {
				if (event.getX() < normalEdge) {

					// The left edge runs prevClick for "L" issues and nextClick for "R" issues;
					// the right edge does the reverse.
					if (direction.equals("L")) {
						prevClick.onClick(null);

					} else if (direction.equals("R")) {
						nextClick.onClick(null);
					}
				} else if (event.getX() > pagerWidth - normalEdge) {
					if (direction.equals("L")) {
						nextClick.onClick(null);
						
					} else if (direction.equals("R")) {
						prevClick.onClick(null);
					}
				} else {
					// Control Nav and Thumbs
					handler.postDelayed(hideControls, 500);
				}
			}

			break;

		// A second finger starts zoom when the view is not already zoomed.
		case MotionEvent.ACTION_POINTER_DOWN:
			if (!zoomed)
				startZoom();

			break;
		}
		return false;
	}

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);

	/**
	 * Sets audioDir even when the list cannot be read. It reads mp3list/list.txt in full, inserts
	 * a comma after each "mp3" token before parsing, and fills mp3Files from Audio[0].mp3files. A
	 * missing file, or JSON without that array, is printed and leaves the list unchanged.
	 */
	private void loadMp3List() {
		audioDir = new File(AppConfig.appDir, issueId + "/mp3list/mp3");

		File jsonFile = new File(AppConfig.appDir, issueId + "/mp3list/list.txt");
		try {
			FileInputStream fn;
			fn = new FileInputStream(jsonFile);
			if(fn != null){
				byte[] rawData = new byte[fn.available()];
				fn.read(rawData);
				fn.close();
				String strJson = new String(rawData);
				strJson = strJson.replace("\"mp3\"", "\"mp3\",");

				JSONObject jsonObject = new JSONObject(strJson);
				JSONArray jsonAudioArray = jsonObject.getJSONArray("Audio");
				JSONObject physicalAudioObject = jsonAudioArray.getJSONObject(0);
				JSONArray physicalAudioArray = physicalAudioObject.getJSONArray("mp3files");
				mp3Files.clear();
				for(int i = 0;i < physicalAudioArray.length(); i++){
					mp3Files.add(physicalAudioArray.getString(i));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reuses one player: reset returns it to idle so a new source can be set. prepare is
	 * synchronous, after which playback seeks to position in milliseconds and starts. Any failure
	 * is printed and nothing plays.
	 */
	final void playAudio(String path, int position) {
		try {
			if(mediaPlayer == null) 
				mediaPlayer = new MediaPlayer();
			
			mediaPlayer.reset();
			
			mediaPlayer.setDataSource(audioDir.getAbsolutePath() + "/" + path + ".mp3");
			mediaPlayer.prepare();
			mediaPlayer.seekTo(position);
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing until zoomedView is set. It takes the view's current fit scale as minScale,
	 * with maxScale at twice that and pitchScale at three times: a fit scale of 0.8 gives 1.6 and
	 * 2.4. The pager stays locked and the view's touches go to ZoomTouchListener3 until stopZoom.
	 */
	private void startZoom() {

		if (zoomedView != null) {
			if (controlsVisible)
				toggleControls();

			pager.scrollLocked = true;
			zoomed = true;

			float[] matrixValues = new float[9];
			zoomedView.setScaleType(ScaleType.MATRIX);
			zoomedView.getDisplayMatrix().getValues(matrixValues);

			minScale = matrixValues[Matrix.MSCALE_X];
			maxScale = minScale * 2;
			pitchScale = minScale * 3;

			Log.d("Reader", "min scale=" + minScale + ",max scale="
					+ maxScale + ", pitch max scale=" + pitchScale);
			
			zoomedView.setOnTouchListener(new ZoomTouchListener3(this));

		}

	}

	/**
	 * Undoes startZoom by restoring fit-centre scaling, unlocking paging and returning the view's
	 * touches to onTouch; it expects zoomedView to be set.
	 */
	final void stopZoom() {
		
		Logger.debug("Reader", "stopZoom=");

		if (zoomedView != null) {
			zoomedView.setScaleType(ScaleType.FIT_CENTER);
		}
		pager.scrollLocked = false;
		zoomed = false;

		zoomedView.setOnTouchListener(this);
	}

	private PageChangeListener screenSwitchListener = new ScreenSwitchHandler(
			this);

	final Runnable hideControls = new HideControlsTask2(this);
		
	/**
	 * Leaves zoom before moving one screen back. At screen 0 it toasts instead, naming the last
	 * page for "R" issues because their screens run backwards.
	 */
	final void showPrevPage() {
		if (screenIndex > 0) {
			if(zoomed) stopZoom();
			pager.setCurrentScreen(screenIndex - 1, true);
		} else {
			if (direction.equals("R"))
				ToastHelper
						.showResource(context,
								screenIndex == 0 ? StringIds.lbl_last_page
										: StringIds.lbl_first_page,
								Toast.LENGTH_SHORT);
			else
				ToastHelper
						.showResource(context,
								screenIndex == 0 ? StringIds.lbl_first_page
										: StringIds.lbl_last_page,
								Toast.LENGTH_SHORT);
		}

	}

	/**
	 * At the last screen it toasts the first-page message for "R" issues and the last-page message
	 * for "L" issues; a single-screen issue gets the same messages as showPrevPage.
	 */
	final void showNextPage() {
		if (screenIndex < pager.getChildCount() - 1) {
			if(zoomed) stopZoom();
			pager.setCurrentScreen(screenIndex + 1, true);
		} else {
			if (direction.equals("R"))
				ToastHelper
						.showResource(context,
								screenIndex == 0 ? StringIds.lbl_last_page
										: StringIds.lbl_first_page,
								Toast.LENGTH_SHORT);
			else
				ToastHelper
						.showResource(context,
								screenIndex == 0 ? StringIds.lbl_first_page
										: StringIds.lbl_last_page,
								Toast.LENGTH_SHORT);
		}
	}
	
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		Logger.debug("Reader","onPause");
		// Keeps the page for the next focus and pauses narration; the buttons reset to Play
		// because playback has stopped.
		savedPage = pageIndex;
		
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
		
		ImageButton btnPlay = (ImageButton) findViewById(ViewIds.btn_play);
		ImageButton btnPause = (ImageButton) findViewById(ViewIds.btn_pause);
		btnPlay.setVisibility(View.VISIBLE);
		btnPause.setVisibility(View.GONE);

		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.debug("Reader","onSaveInstanceState");
		// onCreate reads these keys back when it finds AppConfig.appDir unset.
		outState.putString("AppName", AppConfig.getAppTag());
		outState.putString("StoreName", AppConfig.getChannel());
		outState.putInt("LastPage", pageIndex);
		outState.putInt("LogTimes", logCount);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// VoicePageView may return the page it reached; onWindowFocusChanged moves the pager there
		// once focus comes back.
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			savedPage = extras.getInt("page");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
