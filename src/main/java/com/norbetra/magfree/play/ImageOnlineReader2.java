/*
 * Shows a book or magazine as swipeable pages in a horizontal pager, reading its settings from
 * intent extras on first start or from the saved bundle after recreation. The stories are
 * flattened into one page list, and one view is built per page in portrait or per pair of pages in
 * landscape. When the window gets focus, the pager jumps to the resume page. Touches turn pages at
 * the screen edges, start a double-tap zoom or post a delayed centre-tap action. Reading time, the
 * last page and a log count go to shared preferences when the activity pauses or is destroyed, and
 * audio clips play from the book's mp3 folder.
 */
package com.norbetra.magfree.play;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.galleren.AppConfig;
import com.galleren.ByteArrayCache;
import com.galleren.CompleteListener;
import com.galleren.HorizontalPager;
import com.galleren.ImageLoadQueue;
import com.galleren.ScaleType;
import com.galleren.MultiImageView;
import com.galleren.PageChangeListener;
import com.galleren.ToastHelper;
import com.galleren.ViewerLaunchClickListener;
import com.norbetra.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ImageOnlineReader2 extends Activity implements MediaPlayer.OnPreparedListener,
        View.OnTouchListener, com.google.ads.AdListener, CompleteListener {
    public MediaPlayer mediaPlayer;
    private com.google.analytics.tracking.android.Tracker tracker;
    /**
     * Start time of this screen, used for the timing sent on back press and for the read-time
     * event sent when an unpaid preview ends.
     */
    private long openedAt;
    public final Context context = this;
    private int screenWidth;
    private int screenHeight;
    /**
     * Pixel size of the cached cover bitmap; while either stays 0 the cover animation is skipped
     * and the pager is shown straight away.
     */
    private int coverWidth = 0;
    private int coverHeight = 0;
    /**
     * Screen rectangle of the tapped cover, passed in by the caller as left/top/right/bottom
     * extras; the ghost view starts its animation from here.
     */
    private Rect coverRect;
    private MultiImageView frontView;
    private MultiImageView backView;
    /**
     * Flat page list across all stories, stored in reverse order for "R" books, so index 0 is then
     * the book's last page.
     */
    public ArrayList<PageData> pages = new ArrayList<PageData>();
    private int pageCount = 0;
    public HorizontalPager pager;
    /**
     * Pager screen index, which differs from currentPage in landscape, where one screen holds two
     * pages, and in "R" books, whose list is reversed; -1 means no screen is chosen yet.
     */
    public int currentScreen = -1;
    public int currentPage = -1;
    private int maxFlingVelocity;
    private ByteArrayCache bitmapCache;
    public ProgressBar progressBar;

    /**
     * The zoom bounds below are reset by startZoom relative to the page's fitted scale.
     */
    public boolean zoomed = false;
    public float maxScale = 1.0f;
    public float pitchMaxScale = 1.5f;
    public float minScale = 0.5f;
    public boolean pendingNav = false;
    public MultiImageView zoomedView = null;
    /**
     * Where the last ACTION_DOWN landed, used to tell taps from drags and a second tap near the
     * first.
     */
    public Point lastTouch = new Point();

    /**
     * Time of the previous ACTION_DOWN; two downs less than 250 ms apart count as a double tap.
     */
    public long lastTapTime = -1;
    /**
     * Static, so the value read in the last onCreate is seen by every instance and by the helper
     * classes.
     */
    public static int orientation = Configuration.ORIENTATION_PORTRAIT;
    public String magId = "";
    public int totalPages;
    boolean isFree = false;
    private boolean hasMenu = true;
    private File audioDir;
    private int pagerHeight;
    public int pagerWidth;
    /**
     * Returned to the caller as the "TIMES" result extra and appended to the "log" preference on
     * destroy.
     */
    public int logTimes = 0;
    public Handler handler = new Handler();
    public boolean zooming = false;
    private int trialPages = 0;
    private boolean showHints = true;
    private boolean keepLastPage = true;
    public ArrayList<String> pageIds = new ArrayList<String>();
    public String currentPageId = null;
    public boolean isPaid = true;
    private boolean showAdvert = false;
    public boolean zoomAllowed = false;
    /**
     * Page index to open at; -1 means undecided, in which case onWindowFocusChanged uses the first
     * page of the chosen story.
     */
    private int resumePage = -1;
    private com.google.ads.InterstitialAd interstitialAd;
    private boolean adShown = false;
    public ImageView ghostView;
    ImageLoadQueue loadQueue;
    private ArrayList<StoryData> stories;
    public String bookType = "L";
    int storyIndex = -1;
    private boolean pagesReady = true;

    /**
     * Set on each resume; onPause adds the time since then to the stored "PERIOD" total.
     */
    private long periodStart = 0;

    // used by the reader's helper classes
    static String accessPageIdAt(ImageOnlineReader2 reader, int index) {
        return reader.pageIdAt(index);
    }

    // used by the reader's helper classes
    public static void accessPlayAudio(ImageOnlineReader2 reader, String audioFile, int msg) {
        reader.playAudio(audioFile, msg);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The tracker needs its context set before getTracker is asked for one.
        com.google.analytics.tracking.android.EasyTracker
                .getInstance()
                .setContext(getApplicationContext());
        tracker = com.google.analytics.tracking.android.EasyTracker.getTracker();
        openedAt = System.currentTimeMillis();
        Resources resources = this.getResources();
        Configuration config = resources.getConfiguration();
        orientation = config.orientation;

        Bundle extras = getIntent().getExtras();

        // Builds a locale with language "zh" and the given country and applies it to the
        // resources, so strings load in that variant.
        if (extras != null && extras.containsKey("LOCALE")) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            Locale locale = new Locale("zh", extras.getString("LOCALE"));
            Locale.setDefault(locale);
            config.locale = locale;
            getResources().updateConfiguration(config, dm);
        }

        // A null storage root means the process was recreated, so the app config is rebuilt from
        // the values onSaveInstanceState wrote.
        if (AppConfig.storageRoot == null) {
            AppConfig.init(this, bundle.getString("AppName"),
                    bundle.getString("StoreName"));
            resumePage = bundle.getInt("LastPage");
            logTimes = bundle.getInt("LogTimes");
        }

        if (Build.VERSION.SDK_INT < 11) {
            // older devices are locked to portrait
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.content_admod_none);
        RelativeLayout ll_navigator = (RelativeLayout) findViewById(R.id.ll_navigator);
        ll_navigator.setVisibility(View.GONE);
        RelativeLayout ll_thumbs = (RelativeLayout) findViewById(R.id.ll_thumbs);
        ll_thumbs.setVisibility(View.GONE);

        ActivityManager mgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Log.d("ImageReader", "Cache Size= " + mgr.getMemoryClass() + "M");
        // The memory class is in megabytes; half of it, in bytes, goes to the page cache, e.g. a
        // 64 MB class gives a 32 MB cache.
        int cacheSize = mgr.getMemoryClass() * 1024 * 1024;
        bitmapCache = new ByteArrayCache(cacheSize / 2);
        maxFlingVelocity = ViewConfiguration.get(this)
                .getScaledMaximumFlingVelocity();
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        // Screen size in pixels, which animateCoverToPage uses to place the cover on the page.
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        frontView = (MultiImageView) findViewById(R.id.iv_from);
        frontView.setNeedDecrypt(AppConfig.needDecrypt);
        backView = (MultiImageView) findViewById(R.id.iv_to);
        backView.setNeedDecrypt(AppConfig.needDecrypt);

        pager = (HorizontalPager) findViewById(R.id.pagger);
        // Kept invisible until the cover animation finishes or the focused page finishes loading.
        pager.setVisibility(View.INVISIBLE);
        pager.setOnScreenSwitchListener(readerListener);

        // resume current status
        if (bundle != null) {
            magId = bundle.getString("MagId");
            bookType = bundle.getString("BookType");
            isFree = bundle.getBoolean("Free");
            isPaid = bundle.getBoolean("Paid");
            zoomAllowed = bundle.getBoolean("Zoom");
            showAdvert = bundle.getBoolean("Advert");
            resumePage = bundle.getInt("LastPage");
            keepLastPage = bundle.getBoolean("KeepLastPage");
            totalPages = bundle.getInt("Total");
            pages = bundle.getParcelableArrayList("Pages");
            storyIndex = bundle.getInt("storyIndex");
            stories = bundle.getParcelableArrayList("story");
            // Pages came back from the bundle, so only the views need rebuilding, not the page
            // list.
            layoutPages();
        } else {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                magId = extra.getString("ID");
                bookType = extra.getString("TYPE");
                isFree = extra.getBoolean("FREE");
                if (extra.containsKey("TRIAL"))
                    trialPages = extra.getInt("TRIAL");
                if (extra.containsKey("PAID"))
                    isPaid = extra.getBoolean("PAID");
                if (extra.containsKey("ZOOM"))
                    zoomAllowed = extra.getBoolean("ZOOM");
                if (extra.containsKey("ADVERT"))
                    showAdvert = extra.getBoolean("ADVERT");
                if (extra.containsKey("KEEP_LAST"))
                    keepLastPage = extra.getBoolean("KEEP_LAST");

                if (extra.containsKey("TOTAL")) {
                    totalPages = extra.getInt("TOTAL");
                    // An unpaid book counts one extra page, e.g. TOTAL 20 becomes 21.
                    if (!isPaid)
                        totalPages++;
                }

                // The cover is only used if it already exists in the cache folder; its size then
                // enables the fly-in animation.
                if (extra.containsKey("COVER")) {
                    String coverName = extra.getString("COVER");
                    ghostView = (ImageView) findViewById(R.id.iv_ghost);
                    File cacheFile = new File(AppConfig.cacheDir, coverName);
                    if (cacheFile.exists()) {
                        Bitmap cover = Logger.loadBitmap(coverName, 0, 0);
                        if (cover != null) {
                            coverWidth = cover.getWidth();
                            coverHeight = cover.getHeight();
                            ghostView.setImageBitmap(cover);
                        }
                    }
                }
                // Story data turns into the flat page list and its views here.
                if (extra.containsKey("storyIndex")) {
                    storyIndex = extra.getInt("storyIndex");
                    stories = extra.getParcelableArrayList("story");
                    rebuildPages(storyIndex, true);
                }

                // The ghost view is sized to the tapped cover's rectangle so the animation starts
                // at the same size.
                if (ghostView != null) {
                    coverRect = new Rect();
                    coverRect.left = extra.getInt("left");
                    coverRect.top = extra.getInt("top");
                    coverRect.right = extra.getInt("right");
                    coverRect.bottom = extra.getInt("bottom");

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ghostView
                            .getLayoutParams();
                    lp.width = coverRect.right - coverRect.left;
                    lp.height = coverRect.bottom - coverRect.top;
                    ghostView.setLayoutParams(lp);
                }
            }
        }

        // Audio clips are looked up as <appDir>/<magId>/mp3list/mp3/<name>.mp3 by playAudio.
        audioDir = new File(AppConfig.appDir, magId + "/mp3list/mp3");
        Logger.log("ImageReader", "is paid : " + isPaid);

        // Only paid books resume from the stored "last_page_<magId>", and only when no page came
        // from the saved state.
        if (isPaid && resumePage < 0) {
            if (keepLastPage) {
                SharedPreferences preferences = getSharedPreferences(
                        AppConfig.getPrefsName(), MODE_PRIVATE);
                resumePage = preferences.getInt("last_page_" + magId, -1);
            }
        }

        // init button listener
        if (bookType.equals("L")) {
            ((ImageButton) findViewById(R.id.btn_prev))
                    .setOnClickListener(prevClickListener);
            ((ImageButton) findViewById(R.id.btn_next))
                    .setOnClickListener(nextClickListener);
        } else if (bookType.equals("R")) {
            ((ImageButton) findViewById(R.id.btn_prev))
                    .setOnClickListener(nextClickListener);
            ((ImageButton) findViewById(R.id.btn_next))
                    .setOnClickListener(prevClickListener);
        }

        ((SeekBar) findViewById(R.id.sb_navigator))
                .setOnSeekBarChangeListener(seekBarListener);

        ((ImageButton) findViewById(R.id.btn_thumbs))
                .setOnClickListener(thumbsClickListener);

        // The cover fly-in starts 100 ms later through ImageReaderTask; without a cover rectangle
        // and size the pager is shown at once.
        if (coverRect != null && coverWidth != 0 && coverHeight != 0) {
            Logger.log("ImageReader", "showAnimation post");
            new Handler().postDelayed(new ImageReaderTask(this), 100L);
        } else {
            pager.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Flattens every story into pages, tagging each page with its story index. "R" books insert at
     * the front, so stories A(p1,p2) and B(p3) give [p3,p2,p1]. resumePage and currentScreen are
     * cleared so the next window focus recomputes the position from storyIndex.
     */
    private void rebuildPages(int storyIndex, boolean showDialog) {
        if (pages == null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        pages.clear();

        for (int s = 0; s < stories.size(); s++) {
            StoryData story = stories.get(s);
            for (int j = 0; j < story.pages.size(); j++) {
                PageData page = story.pages.get(j);
                page.storyIndex = s;
                if (bookType.equals("R"))
                    pages.add(0, page);
                else
                    pages.add(page);
            }
        }

        resumePage = -1;
        currentScreen = -1;
        layoutPages();

    }

    /**
     * Rebuilds the pager views from pages and then replaces the load queue. A portrait screen gets
     * one view per page; a landscape screen gets one view per even index, so 5 pages give views
     * for indexes 0, 2 and 4 with ids 10000, 10001 and 10002. Views are added through pager.post,
     * so they arrive after this call returns, and the focus runnable runs 100 ms later.
     */
    private void layoutPages() {
        pager.removeAllViews();
        int index = 0;

        for (PageData page : pages) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT
                    || (orientation == Configuration.ORIENTATION_LANDSCAPE && index % 2 == 0)) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    final MultiImageView imageView = new MultiImageView(context);
                    imageView.setScaleType(ScaleType.FIT_CENTER);
                    imageView
                            .setId(10000
                                    + (orientation == Configuration.ORIENTATION_PORTRAIT ? index
                                            : index / 2));
                    imageView
                            .setNeedDecrypt(AppConfig.needDecrypt);
                    // This activity handles touches until startZoom swaps in ZoomTouchListener;
                    // onComplete gets load-finished calls.
                    imageView.setOnTouchListener(this);
                    imageView.setClickable(true);
                    imageView.setOnDownloadCompleteListener(this);
                    pager.post(new AddPageRunnable(this, imageView));
                } else {
                    final MultiImageView imageView = new MultiImageView(context);
                    imageView.setScaleType(ScaleType.FIT_CENTER);
                    imageView
                            .setId(10000
                                    + (orientation == Configuration.ORIENTATION_PORTRAIT ? index
                                            : index / 2));
                    imageView
                            .setNeedDecrypt(AppConfig.needDecrypt);
                    imageView.setOnTouchListener(this);
                    imageView.setClickable(true);
                    imageView.setOnDownloadCompleteListener(this);
                    pager.post(new AddPageViewRunnable(this, imageView));
                }
            }
            index++;
        }
        // Holds the number of pages, not screens.
        pageCount = index;
        // Cancels pending loads of the earlier layout before a queue for the current story is
        // made; parseInt throws if the story's miId is not numeric.
        if (loadQueue != null) {
            ImageLoadQueue.cancelAll();
            loadQueue = null;
        }
        loadQueue = new ImageLoadQueue(Integer.parseInt(stories
                .get(storyIndex).miId));

        new Handler().postDelayed(new WindowFocusRunnable(this), 100L);
    }

    private PageChangeListener readerListener = new ScreenChangeListener(this);

    final Runnable clickRunner = new OpenLinkRunnable(this);

    private View.OnClickListener thumbsClickListener = new ViewerLaunchClickListener(this);

    private View.OnClickListener overlayClickListener = new ShowMenuClickListener(
            this);
    private View.OnClickListener zoomClickListener = new PlayClickListener(this);
    public View.OnClickListener pageClickListener = new PauseClickListener(this);

    private View.OnClickListener prevClickListener = new PrevClickListener(this);
    private View.OnClickListener nextClickListener = new NextClickListener(this);

    private SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressBarListener(
            this);

    /**
     * Locks pager scrolling and switches the focused view to matrix scaling. The fitted scale
     * becomes minScale, and the bounds are derived from it: a fitted 0.8 gives max 1.6 and pitch
     * max 2.4. ZoomTouchListener then replaces this activity as the view's touch handler.
     */
    private void startZoom() {
        Logger.log("ImageReader", "startZoom=");
        if (zoomedView != null) {
            if (hasMenu) {
            }

            pager.scrollLocked = true;
            zoomed = true;
            float[] values = new float[9];
            zoomedView.setScaleType(ScaleType.MATRIX);
            zoomedView.getDisplayMatrix().getValues(values);
            minScale = values[Matrix.MSCALE_X];
            maxScale = minScale * 2;
            pitchMaxScale = minScale * 3;
            Log.d("ImageReader", "min scale=" + minScale + ",max scale=" + maxScale
                    + ", pitch max scale=" + pitchMaxScale);
            zoomedView.setOnTouchListener(new ZoomTouchListener(this));
        }
    }

    /**
     * Undoes startZoom: it unlocks the pager, refits the page and restores this activity as the
     * touch listener. Unpaid books without zoom rights then fade in a message, and clicking it
     * finishes the screen with a result.
     */
    public final void stopZoom() {
        Logger.log("ImageReader", "stopZoom=");
        pager.scrollLocked = false;
        zoomed = false;
        if (zoomedView != null) {
            zoomedView.setScaleType(ScaleType.FIT_CENTER);
            zoomedView.setOnTouchListener(this);
        }

        if (!isPaid && !zoomAllowed) {
            final Animation hide = AnimationUtils.loadAnimation(context,
                    R.anim.fade_in);
            TextView tv_message = (TextView) findViewById(R.id.tv_message);
            tv_message.setClickable(true);
            tv_message.setOnClickListener(new FinishWithResultClickListener(
                    this));
            tv_message.setAnimation(hide);
            hide.setAnimationListener(new MessageFadeListener(this));
            hide.startNow();
            tv_message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves back one screen, leaving zoom first so the pager is no longer scroll-locked. At the
     * first screen it only shows a toast. For "R" books screen 0 holds the book's last page, so
     * the labels are swapped.
     */
    public final boolean goPreviousPage() {
        if (currentScreen > 0) {
            if (zoomed)
                stopZoom();
            pager.setCurrentScreen(currentScreen - 1, true);
            return true;
        } else {
            if (bookType.equals("R"))
                ToastHelper.show(context,
                        currentScreen == 0 ? R.string.lbl_last_page
                                : R.string.lbl_first_page, Toast.LENGTH_SHORT);
            else
                ToastHelper.show(context,
                        currentScreen == 0 ? R.string.lbl_first_page
                                : R.string.lbl_last_page, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Moves forward one screen, bounded by the pager's child count, leaving zoom first. At the end
     * it only shows a toast, whose label depends on the book direction and on whether the screen
     * is 0.
     */
    public final boolean goNextPage() {
        if (currentScreen < pager.getChildCount() - 1) {
            if (zoomed)
                stopZoom();
            pager.setCurrentScreen(currentScreen + 1, true);
            return true;
        } else {
            if (bookType.equals("R"))
                ToastHelper.show(context,
                        currentScreen == 0 ? R.string.lbl_last_page
                                : R.string.lbl_first_page, Toast.LENGTH_SHORT);
            else
                ToastHelper.show(context,
                        currentScreen == 0 ? R.string.lbl_first_page
                                : R.string.lbl_last_page, Toast.LENGTH_SHORT);
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_CANCELED with the log count; if an interstitial was received and
        // is ready it is shown instead, and onDismissScreen finishes later.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("TIMES", logTimes);
        setResult(RESULT_CANCELED, returnIntent);
        tracker.sendTiming("Online", System.currentTimeMillis() - openedAt,
                "Times", "Times");
        if (adShown && interstitialAd.isReady())
            interstitialAd.show();
        else
            super.onBackPressed();
    }

    @Override
    protected void onPause() {
        Logger.log("ImageReader", "onPause");
        SharedPreferences preferences = getSharedPreferences(
                AppConfig.getPrefsName(), MODE_PRIVATE);
        // Adds this session's time to the running "PERIOD" total in milliseconds.
        long millis = preferences.getLong("PERIOD", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("PERIOD", millis + (System.currentTimeMillis() - periodStart));
        editor.commit();
        // Remembered so the page survives until the next focus.
        resumePage = currentPage;
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.log("ImageReader", "onResume");
        super.onResume();
        if (currentScreen > -1) // first resume: the window focus shows the tapped story
            pager.setCurrentScreen(currentScreen, true);
        // Starts the reading period that onPause adds up.
        periodStart = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        Logger.log("ImageReader", "onDestroy");
        bitmapCache.clear();
        if (mediaPlayer != null) {
            // Releasing the player frees its native resources; nulling it makes playAudio create a
            // fresh one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ImageLoadQueue.cancelAll();
        pager.setOnScreenSwitchListener(null);
        pager.removeAllViews();
        SeekBar seekBar = (SeekBar) findViewById(R.id.sb_navigator);
        // Paid books with keepLastPage store the last page. Unless the book is free, they also
        // append "magId=times" to the comma-separated log, e.g. "a=2" becomes "a=2,b=3".
        if (isPaid && keepLastPage) {
            SharedPreferences preferences = getSharedPreferences(
                    AppConfig.getPrefsName(), MODE_PRIVATE);
            String log = preferences.getString("log", "");
            log = log + (log.length() > 0 ? "," : "") + magId + "=" + logTimes;
            SharedPreferences.Editor editor = preferences.edit();
            if (!isFree)
                editor.putString("log", log);
            Log.d("ImageReader", "save last page index :" + currentPage);
            editor.putInt("last_page_" + magId, currentPage);
            editor.commit();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float newScale;
        // Masking with ACTION_MASK strips the pointer index so a second finger shows as
        // ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            // doubleClick is true when this down lands more than 50 px from the last one on either
            // axis; zooming needs it false.
            boolean doubleClick = !(Math.abs(lastTouch.x - (int) event.getX()) <= 50
                    && Math.abs(lastTouch.y - (int) event.getY()) <= 50);
            lastTouch.x = (int) event.getX();
            lastTouch.y = (int) event.getY();

            MultiImageView imageView = (MultiImageView) view;
            float[] values = new float[9];
            // Works on a copy of the display matrix, which ZoomAnimator gets as its starting
            // point.
            Matrix matrix = new Matrix();
            matrix.set(imageView.getDisplayMatrix());
            matrix.getValues(values);
            newScale = values[Matrix.MSCALE_X];
            long thisTime = System.currentTimeMillis();
            Logger.log("ImageReader", "lasttime=" + lastTapTime + ", this time= "
                    + thisTime);
            // A double tap on an unpaid book without zoom rights shows the stopZoom message
            // instead of zooming.
            if (thisTime - lastTapTime < 250 && !isPaid && !zoomAllowed) {
                stopZoom();
                break;
            }
            // Zooms only on a second tap within 250 ms and 50 px of the first, on a zoomable view
            // not yet at maxScale.
            if (thisTime - lastTapTime < 250
                    && newScale < maxScale
                    && !doubleClick
                    && imageView.isZoomable()) {

                zooming = true;
                startZoom();
                long startTime = System.currentTimeMillis();
                DecelerateInterpolator interpolator = new DecelerateInterpolator();
                imageView.post(new ZoomAnimator(this, startTime, interpolator,
                        matrix, values, imageView));
                lastTapTime = -1;// reset

                if (hasMenu && isPaid) {
                }
            } else {
                lastTapTime = thisTime;
                zooming = false;
            }

            lastTapTime = thisTime;
            break;
        }
        case MotionEvent.ACTION_UP: {
            // Edge tap zones are 64 dp wide, converted to pixels for this screen.
            float width = TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            64.0f, getResources()
                                    .getDisplayMetrics());
            // A release within 20 px of the down point while not zoomed is a tap. Left and right
            // edge taps turn pages in reading direction. A centre tap posts clickRunner after 500
            // ms.
            if (!zoomed
                    && (Math.abs(event.getX() - lastTouch.x) < 20 && Math.abs(event.getY()
                            - lastTouch.y) < 20)) {
                if (event.getX() < width) {
                    if (bookType.equals("L"))
                        prevClickListener.onClick(null);
                    else if (bookType.equals("R"))
                        nextClickListener.onClick(null);

                }
                // next one of right
                else if (event.getX() > pagerWidth - width) {
                    if (bookType.equals("L"))
                        nextClickListener.onClick(null);
                    else if (bookType.equals("R"))
                        prevClickListener.onClick(null);
                } else {
                    Logger.log("ImageReader", "post clickRunner ");
                    handler.postDelayed(clickRunner, 500L);
                }
            }

            // a quick tap on the last page of an unpaid book ends the preview
            if (System.currentTimeMillis() - lastTapTime < 500) {
                // "L" books end at the last child; reversed "R" books end at the first.
                View lastView = bookType.equals("L") ? pager
                        .getChildAt(pager.getChildCount() - 1) : pager
                        .getChildAt(0);
                if (zoomedView == lastView && !isPaid) {
                    tracker.sendEvent("Online", "Read", "Time",
                            (System.currentTimeMillis() - openedAt) / 1000);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("TIMES", logTimes);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
            break;
        }
        // A second finger on the focused page starts zoom, so a pinch can scale it.
        case MotionEvent.ACTION_POINTER_DOWN: {
            if (!zoomed && view == zoomedView) {
                startZoom();
            }
            break;
        }
        default:
            break;
        }
        // Returning false lets the view's own click handling still see the event.
        return false;
    }

    /**
     * Reuses one player. reset returns it to idle so a new data source can be set, and
     * prepareAsync hands off to onPrepared. Errors from a missing or unreadable file are only
     * printed.
     */
    private void playAudio(String audioFile, int msg) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(ImageOnlineReader2.this);
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioDir.getAbsolutePath() + "/"
                    + audioFile + ".mp3");
            mediaPlayer.prepareAsync();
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

    @Override
    public void onPrepared(MediaPlayer player) {
        // Start the audio player
        if (!player.isPlaying()) {
            player.start();
            player.seekTo(0);
        }

    }

    /**
     * Animates the ghost cover from its tapped rectangle to where the page will sit. In portrait
     * it fits the width: a 300x400 cover on a 720x1280 screen becomes 720x960 at top 160. In
     * landscape it fits the height and takes the left half of a centred pair: on 1280x720 it
     * becomes 540 wide at left 100, or at left 640 for "R" books. The scale and translate run
     * together with fillAfter, so the ghost stays at the end state until ShowAnimationListener
     * takes over.
     */
    public final void animateCoverToPage() {
        float fitWidth = screenWidth;
        float fitHeight = coverHeight * fitWidth / coverWidth;

        Rect toRect = new Rect();
        toRect.left = 0;
        toRect.right = screenWidth;
        toRect.top = (int) (screenHeight - fitHeight) / 2;
        toRect.bottom = (int) (toRect.top + fitHeight);

        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            // two pages side by side, the cover takes one of them
            fitHeight = screenHeight;
            fitWidth = coverWidth * fitHeight / coverHeight;
            toRect.left = (int) (screenWidth - 2 * fitWidth) / 2;
            toRect.right = (int) (toRect.left + fitWidth);
            toRect.top = 0;
            toRect.bottom = screenHeight;
            if (bookType.equals("R")) {
                toRect.left += (int) fitWidth;
                toRect.right = (int) (toRect.left + fitWidth);
            }
        }

        Logger.log("ImageReader", "new width=" + fitWidth + ", new height="
                + fitHeight);

        // Scale factors are relative to the tapped cover's size, since the animation starts at 1.
        final float scaleX = fitWidth / (coverRect.right - coverRect.left);
        final float scaleY = fitHeight / (coverRect.bottom - coverRect.top);
        final int duration = getResources().getInteger(
                R.integer.animation_duration);

        final AnimationSet animSet = new AnimationSet(true);
        animSet.setFillAfter(true);

        Logger.log("ImageReader", "scale x from 1 to " + scaleX);
        Logger.log("ImageReader", "scale y from 1 to " + scaleY);

        ScaleAnimation resizeAnim = new ScaleAnimation(1, scaleX, 1, scaleY);
        resizeAnim.setFillAfter(true);
        resizeAnim.setDuration(duration);
        animSet.addAnimation(resizeAnim);
        TranslateAnimation moveAnim = new TranslateAnimation(coverRect.left,
                toRect.left, coverRect.top, toRect.top);
        moveAnim.setDuration(duration);
        animSet.addAnimation(moveAnim);
        moveAnim.setFillAfter(true);

        // The fade is not started here; it is handed to ShowAnimationListener, and
        // HideNavAnimationListener reacts when it ends.
        final AlphaAnimation navFadeAnim = new AlphaAnimation(1, 0);
        navFadeAnim.setDuration(duration);
        navFadeAnim.setAnimationListener(new HideNavAnimationListener(this));

        animSet.setAnimationListener(new ShowAnimationListener(this, toRect,
                navFadeAnim));

        ghostView.clearAnimation();
        ghostView.startAnimation(animSet);
        ghostView.setVisibility(View.VISIBLE);
    }

    /**
     * Fades in the current story's title through MessageAnimationListener and starts StoryUrlTask
     * with the story id as text.
     */
    final void showStoryTitle() {
        StoryData data = stories.get(storyIndex);
        final Animation hide = AnimationUtils.loadAnimation(this,
                R.anim.fade_in);
        TextView tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setText(data.title);
        tv_message.setAnimation(hide);
        hide.setAnimationListener(new MessageAnimationListener(this));
        hide.startNow();
        tv_message.setVisibility(View.VISIBLE);
        new StoryUrlTask(context).execute(data.storyId + "");
    }

    /**
     * Builds the id key for a pager screen. Portrait uses the page id itself. Landscape joins the
     * pair as "first^second" and leaves the second part empty when the pair is short, e.g. with 5
     * pages in an "L" book screen 2 gives "id4^".
     */
    public String pageIdAt(int index) {
        String name = "";
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            name = pages.get(index).pageId;
        else {
            // a landscape screen joins two page ids with "^"
            int pageNo = index * 2;
            if (bookType.equals("R") && pages.size() % 2 == 1)
                pageNo--;
            if (pageNo < 0)
                pageNo++;

            name = pages.get(pageNo).pageId + "^";
            pageNo++;
            if (pageNo < pages.size())
                name += pages.get(pageNo).pageId;
        }
        return name;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Pager size is only known once laid out; pagerWidth sets the right-hand tap zone in
            // onTouch.
            pagerWidth = pager.getWidth();
            pagerHeight = pager.getHeight();
            Log.d("ImageReader", "on focus width:" + pagerWidth + ", height:"
                    + pagerHeight);
            // Without a resume page the reader opens at the chosen story's first page: story sizes
            // 4 and 6 with storyIndex 2 give page 10.
            if (resumePage < 0) {
                resumePage = 0;
                for (int i = 0; i < storyIndex; i++)
                    resumePage += stories.get(i).pages.size();
            }
            currentPage = resumePage;
            Logger.log("ImageReader", "bookType=" + bookType);
            // Maps page index to screen index. Portrait "R" books mirror it, so page 10 of 12 is
            // screen 1. Landscape halves it, so page 7 of an "L" book is screen 3.
            int page = orientation == Configuration.ORIENTATION_PORTRAIT ? (bookType
                    .equals("R") ? pages.size() - currentPage - 1 : currentPage)
                    : (bookType.equals("R") ? (pages.size() - currentPage - 1) / 2
                            : currentPage / 2);
            Logger.log("ImageReader", "window focus screen index=" + page
                    + ", page inex=" + currentPage);
            pager.setCurrentScreen(page, false);
            pager.setCurrentScreen(page, true);

            Animation animation;
            View arrow;
            // A short arrow animation shows the reading direction and is hidden again by
            // ViewHideAnimationListener.
            if (bookType.equals("R")) {
                animation = AnimationUtils
                        .loadAnimation(this, R.anim.arrow_left);
                arrow = findViewById(R.id.iv_arrow_left);
            } else {
                animation = AnimationUtils.loadAnimation(this,
                        R.anim.arrow_right);
                arrow = findViewById(R.id.iv_arrow_right);
            }
            animation.setAnimationListener(new ViewHideAnimationListener(this,
                    arrow));
            arrow.setAnimation(animation);
            arrow.setVisibility(View.VISIBLE);
            arrow.startAnimation(animation);

        } else {
            // On losing focus the current page is kept so regaining focus returns to it.
            resumePage = currentPage;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        Logger.log("ImageReader", "onSaveInstanceState");
        // AppName and StoreName let onCreate rebuild AppConfig if the process was killed; the
        // other keys match the restore branch in onCreate.
        bundle.putString("AppName", AppConfig.getAppTag());
        bundle.putString("StoreName", AppConfig.getChannel());
        bundle.putInt("LastPage", currentPage);
        bundle.putBoolean("KeepLastPage", keepLastPage);
        bundle.putInt("LogTimes", logTimes);
        bundle.putString("MagId", magId);
        bundle.putString("BookType", bookType);
        bundle.putBoolean("Free", isFree);
        bundle.putBoolean("Paid", isPaid);
        bundle.putBoolean("Zoom", zoomAllowed);
        bundle.putBoolean("Advert", showAdvert);
        bundle.putInt("Total", totalPages);
        bundle.putParcelableArrayList("Pages", pages);
        bundle.putParcelableArrayList("story", stories);
        bundle.putInt("storyIndex", storyIndex);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // A page returned from the launched viewer is clamped to the last index, e.g. 30 with
            // 25 pages gives 24, and is applied at the next window focus.
            int lastPage = bundle.getInt("page");
            if (lastPage < pages.size())
                resumePage = lastPage;
            else
                resumePage = pages.size() - 1;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDismissScreen(Ad ad) {
        finish();
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, com.google.ads.AdRequest.ErrorCode error) {
    }

    @Override
    public void onLeaveApplication(Ad ad) {
    }

    @Override
    public void onPresentScreen(Ad ad) {
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // Only the interstitial's arrival lets onBackPressed show it.
        adShown = ad == interstitialAd;
    }

    // image load complete
    @Override
    public void onComplete(View view) {
        // Only the focused page's load hides the progress bar and reveals a still-hidden pager.
        if (view == zoomedView) {
            progressBar.setVisibility(View.GONE);
            if (pager.getVisibility() == View.INVISIBLE)
                pager.setVisibility(View.VISIBLE);
        }
    }
}
