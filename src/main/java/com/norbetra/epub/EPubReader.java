/*
 * Shows an unpacked EPUB chapter full-screen in portrait. The text in the shared text field is
 * split into pages of fixed glyph cells, either in left-to-right rows or in top-to-bottom columns
 * running right to left. onCreate restores this book's saved state from preferences and builds
 * EPubContainer, OpfParser and NcxParser in sequence. It then starts an HtmlParseTask for the
 * saved or first chapter. repaginate turns text into ChapterList pages and one EPubView per page
 * inside the HorizontalPager. Every view shares a single Paint. Font changes repaginate the
 * existing text, while layout changes reload the chapter. onPause writes the position back under
 * "epub_" plus the book id.
 */
package com.norbetra.epub;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galleren.AnimIds;
import com.galleren.AppConfig;
import com.galleren.DrawableIds;
import com.galleren.HorizontalPager;
import com.galleren.LayoutIds;
import com.galleren.PageChangeListener;
import com.galleren.StringIds;
import com.galleren.ViewIds;
import com.norbetra.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class EPubReader extends Activity implements SeekBar.OnSeekBarChangeListener
{
	static final String TAG = EPubReader.class.getSimpleName();

	private EPubContainer container;

	OpfParser opf;
	NcxParser nav;

	private TextView totalPagesText;
	TextView pageText;

	private String savedHref;
	/**
	 * 0 lays pages out horizontally; any other value vertically, with pages inserted into the
	 * pager in reverse order.
	 */
	int layoutMode = 1;
	/**
	 * Size before scaling; the paint uses fontSize * density, e.g. 24 at density 2.0 gives 48 px.
	 */
	int fontSize = 24;

	HorizontalPager pager;
	SeekBar pagerSeekBar;
	SeekBar lightSeekBar;
	RelativeLayout topMenu;
	RelativeLayout bottomMenu;
	RelativeLayout layout;
	RelativeLayout lighter;
	ImageView transferImage;
	Animation transferAnimation;

	// contents & format
	public String text;

	private Rect pageRect;
	private int screenWidth;
	private int screenHeight;
	private float density;
	/**
	 * Distance between lines, set by computeLayout to 1.5 × charWidth. layoutPage also has a local
	 * of the same name, charWidth plus half the descent, which spaces glyphs within a line.
	 */
	private int lineHeight;
	/**
	 * Cell size for every character: the measured width of one full-width CJK glyph at the current
	 * text size.
	 */
	private int charWidth;

	private Paint paint;
	private Paint.FontMetrics fontMetrics;

	private File cacheDir;

	private int columnCount = 0;
	private int rowCount = 0;

	/**
	 * One ChapterList per page of the current chapter, rebuilt by repaginate. In vertical mode
	 * pager child j shows page size - 1 - j.
	 */
	ArrayList<ChapterList> pages = new ArrayList<ChapterList>();
	int currentPage = -1;
	/**
	 * Used as a pager child index when snapshotting the visible page; -1 means nothing shown yet.
	 */
	int displayedPage = -1;
	/**
	 * Both maps hold single-character keys and values read from assets.
	 */
	private HashMap<String, String> bigToGb = new HashMap<String, String>();
	private HashMap<String, String> gbToBig = new HashMap<String, String>();

	int pagesRead = 0;

	String bookId = "epubtest";
	String language = "zh-TW";

	boolean resizing = false;
	boolean busy = false;
	/**
	 * While the user drags the seek bar, onProgressChanged ignores moves; the jump happens once,
	 * on release.
	 */
	private boolean tracking = false;

	boolean autoLayout = true;
	/**
	 * Reading position taken just before a font change rebuilds the page list, e.g. currentPage 4
	 * of 20 pages gives 0.25.
	 */
	float pageFraction = 0f;

	private boolean freeBook = false;
	HtmlParseTask loadTask;

	/**
	 * Page limit from the "TRIAL" extra; 0 means no limit, since the trial alert needs a positive
	 * value.
	 */
	int trialPages = 0;
	int trialUsed = 0;

	private boolean loading = false;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before setContentView for the style to apply, and it sets
		// EPubConfig.textColor, which the paint reads below.
		EPubConfig.applyTheme(this);

		AppConfig.security.initializeReader(this);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// get screen size
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = this.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		density = metrics.density;
		// Display.getSize needs API 13; older devices fall back to the metrics size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;

		}
		else
		{
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}

		cacheDir = this.getExternalCacheDir();

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// The launch intent must carry extras; "ID" is the book directory name under the storage
		// root.
		bookId = extras.getString("ID");
		freeBook = extras.getBoolean("FREE");
		if (extras.containsKey("TRIAL"))
			trialPages = extras.getInt("TRIAL");

		if (extras.containsKey("LANGUAGE"))
			language = extras.getString("LANGUAGE");
		if (extras.containsKey("MODE"))
			layoutMode = extras.getInt("MODE");

		SharedPreferences settings = getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
		if (settings.contains("epub_" + bookId))
		{
			// format of value: href, layout, font size, page#, language,
			// trialUsed
			String v = settings.getString("epub_" + bookId, "");
			// Only a value with exactly six fields is applied; any other shape keeps the defaults
			// and the intent's values.
			String[] lines = v.split(",");
			if (lines.length == 6)
			{
				savedHref = lines[0];
				layoutMode = Integer.parseInt(lines[1]);
				fontSize = Integer.parseInt(lines[2]);
				currentPage = Integer.parseInt(lines[3]);
				language = lines[4];
				trialUsed = Integer.parseInt(lines[5]);
			}
		}

		// Margins of 20 dp at the sides, 30 dp on top and 50 dp at the bottom, rounded up to
		// pixels. For example, 1080×1920 at density 2.0 gives (40, 60, 1040, 1820). This replaces
		// the constructor's pixel values.
		pageRect = new Rect(20, 30, screenWidth - 20, screenHeight - 50);
		pageRect.left = (int) Math.ceil(20 * density);
		pageRect.top = (int) Math.ceil(30 * density);
		pageRect.right = screenWidth - (int) Math.ceil(20 * density);
		pageRect.bottom = screenHeight - (int) Math.ceil(50 * density);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize * density);
		paint.setColor(EPubConfig.textColor);
		paint.setTextAlign(Paint.Align.CENTER);
		// Every layout dimension derives from this width and the font metrics read next, so both
		// are recomputed whenever the text size changes.
		this.charWidth = (int) Math.ceil(paint.measureText("寬"));
		fontMetrics = new FontMetrics();
		paint.getFontMetrics(fontMetrics);

		transferAnimation = AnimationUtils.loadAnimation(this, AnimIds.epub_transfer);
		transferAnimation.setAnimationListener(animationListener);

		// Both conversion tables are filled synchronously before the chapter load starts.
		loadMappingTables();

		setContentView(LayoutIds.epub_reader);

		pager = (HorizontalPager) findViewById(ViewIds.pagger);
		pager.setOnScreenSwitchListener(pageSwitchListener);

		topMenu = (RelativeLayout) findViewById(ViewIds.top_menu);
		bottomMenu = (RelativeLayout) findViewById(ViewIds.bottom_menu);
		layout = (RelativeLayout) findViewById(ViewIds.layout);
		lighter = (RelativeLayout) findViewById(ViewIds.lighter);
		((Button) findViewById(ViewIds.btn_back)).setOnClickListener(backClickListener);
		((Button) findViewById(ViewIds.btn_chapter)).setOnClickListener(chapterClickListener);
		((Button) findViewById(ViewIds.btn_size)).setOnClickListener(sizeClickListener);
		((ImageButton) findViewById(ViewIds.btn_font_big)).setOnClickListener(fontBigListener);
		((ImageButton) findViewById(ViewIds.btn_font_small)).setOnClickListener(fontSmallListener);
		((ImageButton) findViewById(ViewIds.btn_theme_black)).setOnClickListener(themeClickListener);
		((ImageButton) findViewById(ViewIds.btn_theme_blue)).setOnClickListener(themeClickListener);
		((ImageButton) findViewById(ViewIds.btn_theme_brown)).setOnClickListener(themeClickListener);
		((ImageButton) findViewById(ViewIds.btn_theme_green)).setOnClickListener(themeClickListener);
		((Button) findViewById(ViewIds.btn_light)).setOnClickListener(lightClickListener);
		Button btnLayout = (Button) findViewById(ViewIds.btn_layout);
		btnLayout.setOnClickListener(layoutClickListener);
		if(layoutMode == 1)
			btnLayout.setText(StringIds.btn_layout_horizonal);
		else btnLayout.setText(StringIds.btn_layout_vertical);
		((Button) findViewById(ViewIds.btn_translate)).setOnClickListener(translateClickListener);

		transferImage = (ImageView) findViewById(ViewIds.iv_transfer);
		TextView book = (TextView) findViewById(ViewIds.tv_title);
		pagerSeekBar = (SeekBar) findViewById(ViewIds.sb_pager);
		pagerSeekBar.setOnSeekBarChangeListener(this);
		totalPagesText = (TextView) findViewById(ViewIds.tv_total);
		pageText = (TextView) findViewById(ViewIds.tv_page);
		lightSeekBar = (SeekBar) findViewById(ViewIds.sb_light);
		lightSeekBar.setOnSeekBarChangeListener(lightSeekListener);
		lightSeekBar.setProgress(EPubConfig.defaultProgress);

		// Each step takes its path from the one before, so the OPF has to be parsed before the NCX
		// location is known.
		container = new EPubContainer(bookId);
		opf = new OpfParser(container.getOpfPath());
		nav = new NcxParser(opf.getNcxPath());

		book.setText(opf.title == null ? "" : opf.title);

		String href = null;
		// A saved href that is empty or no longer resolves falls through to the first page of the
		// book.
		if (savedHref != null && !savedHref.equals(""))
		{
			href = opf.resolveNavPoint(savedHref, "", 0);
		}

		if (href == null)
			href = opf.getFirstPage();

		if (href != null)
		{
			// With no pages yet, this shows a plain white cover while the chapter loads.
			captureTransferImage();
			loadDocument(href);
		}

		// The alert cannot be cancelled, so only its positive button, handled by ExitListener,
		// dismisses it.
		if (trialPages > 0 && trialUsed>trialPages)
		{
			// show alert for limited free trial
			new AlertDialog.Builder(this).setMessage(StringIds.msg_trial_limit).setCancelable(false)
					.setPositiveButton(StringIds.btn_yes, new ExitListener(this)).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		return super.onMenuItemSelected(featureId, item);

	}

	@Override
	protected void onPause()
	{
		Log.d(TAG, "onPause");
		// The fields are joined in the order onCreate splits them, and onCreate accepts only
		// exactly six.
		String tag = opf.getCurrentId();
		int mode = layoutMode;
		int size = fontSize;
		int curr = currentPage;
		String lang = language;
		int used = trialUsed;
		// value : href,layout,font size,page#,language,trialUsed
		String v = tag + "," + mode + "," + size + "," + curr + "," + lang + "," + used;
		SharedPreferences settings = getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("epub_" + bookId, v);
		editor.commit();

		super.onPause();
	}

	@Override
	protected void onStop()
	{
		Log.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// store the log of book-id & pages in shared preference always with
		// comma
		// separated so can save string directly
		if (!bookId.startsWith("imp_") && !freeBook)
		{
			SharedPreferences preferences = getSharedPreferences(AppConfig.getPrefsName(), 0);
			String log = preferences.getString("log", "");
			// Appends "bookId=pagesRead" to a comma-separated list, e.g. "" becomes "b1=3", then
			// "b1=3,b2=10". Ids starting with "imp_" and free books are skipped.
			log += (log.length() > 0 ? "," : "") + bookId + "=" + pagesRead;
			Editor editor = preferences.edit();
			editor.putString("log", log);
			editor.commit();

			Log.d("ReaderLog", "log: " + log);
		}

		super.onDestroy();

	}

	private OnClickListener pageClickListener = new ToolbarToggleListener(this);

	private OnClickListener backClickListener = new CloseButtonListener(this);

	private OnClickListener chapterClickListener = new TocClickListener(this);

	private OnClickListener sizeClickListener = new ControlsToggleListener(this);

	private OnClickListener fontBigListener = new SkipForwardListener(this);

	private OnClickListener fontSmallListener = new SkipBackListener(this);

	private OnClickListener layoutClickListener = new PageJumpListener(this);

	private OnClickListener translateClickListener = new LanguageClickListener(this);

	private OnClickListener lightClickListener = new ProgressToggleListener(this);

	private OnClickListener themeClickListener = new ThemeButtonListener(this);

	private SeekBar.OnSeekBarChangeListener lightSeekListener = new BrightnessSeekBarListener(this);

	private PageChangeListener pageSwitchListener = new PageChangeHandler(this);

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser && !tracking)
		{

			// In layout mode 1 the pager holds pages in reverse, so progress maps to the mirrored
			// screen: 10 pages and progress 2 gives screen 7.
			int movePage = layoutMode == 1 ? pages.size() - 1 - progress : progress;

			pager.setCurrentScreen(movePage, true);

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		tracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		int moveto = seekBar.getProgress();

		// Applies the same mirroring as onProgressChanged, once, for the final thumb position.
		int movePage = layoutMode == 1 ? pages.size() - 1 - seekBar.getProgress() : moveto;

		pager.setCurrentScreen(movePage, true);

		tracking = false;
	}

	private void loadMappingTables()
	{
		AssetManager am = getAssets();
		try
		{
			long diff = System.currentTimeMillis();
			// load big2gb table
			InputStream is = am.open("BIG2GBMapping.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = "";
			// Each line is a source character followed by its counterpart; anything after the
			// second character is ignored.
			while ((line = reader.readLine()) != null)
			{
				bigToGb.put(line.substring(0, 1), line.substring(1, 2));
			}
			reader.close();
			is.close();

			// load gb2big table
			is = am.open("GB2BIGMapping.txt");
			reader = new BufferedReader(new InputStreamReader(is));
			line = "";
			while ((line = reader.readLine()) != null)
			{
				gbToBig.put(line.substring(0, 1), line.substring(1, 2));
			}
			reader.close();
			is.close();
			Log.d("EPubReader", "load table time = " + (System.currentTimeMillis() - diff) + "ms");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	void loadDocument(String docName)
	{
		if (docName != null)
		{
			Logger.debug(TAG, "load document " + docName);
			// Any parse still running is cancelled first, so only the latest requested chapter
			// keeps a task; a null name is ignored.
			if (loadTask != null)
			{
				loadTask.cancel(true);
				loadTask = null;
			}
			loadTask = new HtmlParseTask(this);
			loadTask.execute(docName);
		}
	}

	char[] toTraditional(char[] simplified)
	{
		// The whole array is looked up as one string, so only a single-character array matches the
		// one-character keys. Anything unmatched comes back as the same array.
		return gbToBig.containsKey(String.valueOf(simplified)) ? gbToBig.get(String.valueOf(simplified))
				.toCharArray() : simplified;
	}

	char[] toSimplified(char[] traditional)
	{
		return bigToGb.containsKey(String.valueOf(traditional)) ? bigToGb.get(String.valueOf(traditional)).toCharArray()
				: traditional;
	}

	/**
	 * Centres the title as a single bold row (mode 0) or column (other modes). Each glyph indexes
	 * the first title.length() characters of text, which repaginate then skips.
	 */
	private ChapterList layoutTitlePage(String title)
	{
		ChapterList curPage = new ChapterList();
		FontMetrics fm = new FontMetrics();
		int fontWidth = charWidth / 2;
		// Glyph pitch: e.g. charWidth 48 and descent 12 give 54 px per character, so a 5-character
		// title spans 270 px.
		int lineHeight = charWidth + (int) Math.abs(fontMetrics.descent / 2);
		if (layoutMode == 0)
		{
			// horizontal
			int left = pageRect.left;
			int top = pageRect.top;
			left += (pageRect.right - pageRect.left - title.length() * lineHeight) / 2;
			top += (pageRect.bottom - pageRect.top - lineHeight) / 2;
			for (int i = 0; i < title.length(); i++)
			{
				CharPosition pos = new CharPosition();
				// The paint is centre-aligned, so x is the middle of the cell; adding |ascent| to
				// top puts the baseline where the glyph's top meets the cell top.
				pos.x = left + fontWidth;
				pos.y = top + Math.abs(fontMetrics.ascent);
				pos.index = i;
				pos.bold = true;
				curPage.addChar(pos);
				left += lineHeight;
			}

		}
		else
		{
			// vertical
			int left = pageRect.left;
			int top = pageRect.top;
			left += (pageRect.right - pageRect.left - lineHeight) / 2;
			top += (pageRect.bottom - pageRect.top - title.length() * lineHeight) / 2;
			for (int i = 0; i < title.length(); i++)
			{
				CharPosition pos = new CharPosition();
				pos.x = left + fontWidth;
				pos.y = top + Math.abs(fontMetrics.ascent);
				pos.index = i;
				pos.bold = true;
				curPage.addChar(pos);
				top += lineHeight;
			}
		}

		return curPage;
	}

	/**
	 * Adds a new page to pages and fills it from fromIndex until the page is full or the text
	 * ends. A "#" turns on bold until the next newline and is not drawn itself.
	 */
	public int layoutPage(int fromIndex)
	{
		ChapterList curPage = new ChapterList();
		pages.add(curPage);

		String sub;
		FontMetrics fm = new FontMetrics();
		int index = fromIndex;

		if (layoutMode == 0)
		{
			// horizontal layout: left to right, top to bottom
			int left = pageRect.left;
			int top = pageRect.top;
			int fontWidth = charWidth / 2;
			// Glyphs advance by this pitch within a line, and lines advance by the field
			// lineHeight. For example, 1000 px wide with a 54 px pitch wraps after 18 glyphs,
			// since a 19th would need 1026 px.
			int lineHeight = charWidth + (int) Math.abs(fontMetrics.descent / 2);
			boolean bold = false;

			while (index < text.length())
			{
				sub = text.substring(index, index + 1);

				if (sub.equals("\n"))
				{
					left = pageRect.left;
					// A newline that leaves no room for another line ends the page and is consumed
					// along with it.
					top += this.lineHeight;
					if (top + this.lineHeight > pageRect.bottom)
					{
						break;
					}
					bold = false;
				}
				else if (sub.equals("#"))
				{
					// bold until the end of the line
					bold = true;
				}
				else
				{
					// char fit, register
					CharPosition pos = new CharPosition();
					pos.x = left + fontWidth;
					pos.y = top + Math.abs(fontMetrics.ascent);
					pos.index = index;
					pos.bold = bold;
					curPage.addChar(pos);

					// move next position
					left += lineHeight;

					// wrap to the next line when the line is full
					if (left + lineHeight > pageRect.right)
					{
						left = pageRect.left;
						top += this.lineHeight;

						// if line overflow, skip other words
						if (top + this.lineHeight > pageRect.bottom)
							break;
					}
				}

				index += 1;
			}
		}
		else
		{
			// vertical layout: top to bottom, right to left
			int left = pageRect.right;
			int top = pageRect.top;

			int fontWidth = charWidth / 2;
			paint.getFontMetrics(fm);
			int lineHeight = charWidth + (int) Math.abs(fontMetrics.descent / 2);
			boolean bold = false;
			while (index < text.length())
			{

				sub = text.substring(index, index + 1);

				if (sub.equals("\n"))
				{
					top = pageRect.top;
					left -= this.lineHeight;
					if (left < pageRect.left)
					{
						break;
					}
					bold = false;
				}
				else if (sub.equals("#"))
				{
					// bold until the end of the line
					bold = true;
				}
				else
				{

					// char fit, register
					CharPosition pos = new CharPosition();
					// left is the right edge of the current column, so this is the centre of a
					// charWidth-wide cell just to its left.
					pos.x = left - charWidth + fontWidth;
					pos.y = top + Math.abs(fontMetrics.ascent);
					pos.index = index;
					pos.bold = bold;

					curPage.addChar(pos);

					// move next position
					top += lineHeight;

					// for the line of page, once break to next line
					if (top + lineHeight > pageRect.bottom)
					{

						top = pageRect.top;
						// Columns move leftwards by the line distance; the page ends when the next
						// column's right edge passes the left margin.
						left -= this.lineHeight;

						// if line overflow, skip other words
						if (left < pageRect.left)
						{
							break;
						}
					}

				}

				index += 1;
			}
		}

		// Every break leaves index on the last consumed character, a placed glyph or the
		// overflowing newline, so the next page starts one after it. At the end of the text this
		// returns length + 1, which still ends repaginate's loop.
		return index + 1;
	}

	// call this to re-calculate things when a setting is altered.
	private void computeLayout()
	{
		// Start from the full margins each time, because the previous call left pageRect trimmed
		// to the old grid.
		pageRect.left = (int) Math.ceil(20 * density);
		pageRect.top = (int) Math.ceil(30 * density);
		pageRect.right = screenWidth - (int) Math.ceil(20 * density);
		pageRect.bottom = screenHeight - (int) Math.ceil(50 * density);

		Log.d(TAG, "left=" + pageRect.left + ", top=" + pageRect.top + ", right=" + pageRect.right + ", bottom="
				+ pageRect.bottom);

		Rect rect = new Rect(pageRect.left, pageRect.top, pageRect.right, pageRect.bottom);

		// E.g. charWidth 48 gives a line distance of 72 and a gap of 24 between vertical columns.
		lineHeight = Math.round(charWidth * 1.5f);
		float lineSpace = charWidth * 0.5f;
		Log.d(TAG, "line height = " + lineHeight);
		if (layoutMode == 0)
		{
			// horizontal layout
			int width = rect.right - rect.left;
			int fontWidth = charWidth + (int) Math.abs(fontMetrics.descent / 2);
			// Whole cells only: 1000 px at a 54 px pitch gives 18 columns, 972 px wide, and the
			// rect is then centred on the screen.
			columnCount = width / fontWidth;
			width = columnCount * fontWidth;

			// recompute the left & right
			rect.left = (screenWidth - width) / 2;
			rect.right = width + rect.left;

			rowCount = (rect.bottom - rect.top) / lineHeight;
			int height = rowCount * lineHeight;
			rect.bottom = height + rect.top;

		}
		else
		{
			// vertical layout
			int width = rect.right - rect.left;
			Log.d(TAG, "page width = " + width);
			// In vertical mode rowCount holds the number of text columns across. E.g. 1000 px / 72
			// gives 13, and the width becomes 13×72 − 24 = 912, with no gap after the last column.
			rowCount = width / lineHeight;
			width = rowCount * lineHeight - (int) lineSpace;
			Log.d(TAG, "page width = " + width);
			// recompute the left & right
			rect.left = (screenWidth - width) / 2;
			rect.right = width + rect.left;

			int height = charWidth + (int) Math.abs(fontMetrics.descent / 2);
			columnCount = (rect.bottom - rect.top) / height;
			height = columnCount * height;
			rect.bottom = height + rect.top;
		}

		pageRect.left = rect.left;
		pageRect.right = rect.right;
		pageRect.top = rect.top;
		pageRect.bottom = rect.bottom;

		Log.d(TAG, "left=" + pageRect.left + ", top=" + pageRect.top + ", right=" + pageRect.right + ", bottom="
				+ pageRect.bottom);

		Log.d(TAG, "col=" + rowCount + ", row=" + columnCount);

	}

	void setFontSize(int size)
	{
		// A size equal to the current one does nothing; otherwise the visible page is snapshotted
		// before the pages change.
		if (fontSize != size)
		{
			resizing = true;
			captureTransferImage();

			// compute progress ratio
			pageFraction = (float) (currentPage + 1) / pages.size();

			// Every EPubView draws with this same Paint, so the size, cell width and metrics are
			// changed together under its lock.
			synchronized (paint)
			{
				paint.setTextSize(size * density);
				this.charWidth = (int) Math.ceil(paint.measureText("寬"));
				paint.getFontMetrics(fontMetrics);
				fontSize = size;
			}

			// Reuses the chapter text already loaded; no reload is needed.
			repaginate();
		}
	}

	final void toggleLayout()
	{
		// Any mode other than 0 switches to 0.
		if (layoutMode == 0)
			setLayoutMode(1);
		else
			setLayoutMode(0);

	}

	private void setLayoutMode(int mode)
	{
		if (layoutMode != mode)
		{
			// capture image first
			captureTransferImage();

			layoutMode = mode;
			Button btnLayout = (Button) findViewById(ViewIds.btn_layout);
			btnLayout.setOnClickListener(layoutClickListener);

			if(layoutMode == 1)
				btnLayout.setText(StringIds.btn_layout_horizonal);
			else btnLayout.setText(getString(StringIds.btn_layout_vertical));

			// A layout change reloads the current chapter through a new parse task instead of only
			// repaginating.
			loadDocument(opf.getCurrentPage());

		}

	}

	final void repaginate()
	{
		// text must already be set, because the loop below reads its length.
		computeLayout();

		long diff = System.currentTimeMillis();
		pages.clear();

		int index = 0;

		// check if on first page, add title page
		if (opf.isFirstPage() && opf.title != null)
		{
			pages.add(layoutTitlePage(opf.title));
			// The title page's glyphs cover the first title.length() characters of text, so body
			// layout begins after them.
			index += opf.title.length();
		}

		// layoutPage always returns more than its input, so this loop ends.
		while (index < text.length())
		{

			index = this.layoutPage(index);

		}

		Log.d(TAG, "page count = " + pages.size());
		Log.d("EPubReader", "split page time = " + (System.currentTimeMillis() - diff) + "ms");

		diff = System.currentTimeMillis();

		// update views
		pager.removeAllViews();
		// Seek bar positions run from 0 to the last page index.
		pagerSeekBar.setMax(pages.size() - 1);
		totalPagesText.setText(String.valueOf(pages.size()));

		for (int i = 0; i < pages.size(); i++)
		{
			EPubView view = new EPubView(this, paint);
			view.setPage(pages.get(i));
			view.setBackgroundColor(EPubConfig.backgroundColor);
			view.setOnClickListener(pageClickListener);
			if (layoutMode == 0)
			{
				pager.addView(view);
			}
			else
			{
				// Inserting at 0 reverses the order, so the first page ends up rightmost for
				// right-to-left reading.
				pager.addView(view, 0);
			}
		}

		// run the page update after a short delay
		new Handler().postDelayed(new PageUpdater(this), 200);

	}

	/**
	 * Listener for transferAnimation, the cover overlay's animation.
	 */
	Animation.AnimationListener animationListener = new AnimationEndListener(this);

	final void captureTransferImage()
	{
		// Shows a still image over the pager while pages are rebuilt: white when there are no
		// pages, otherwise a snapshot of the displayed page.
		if (pager.getChildCount() == 0)
		{
			// no page , loading..
			transferImage.setImageResource(DrawableIds.white_bg);
			transferImage.setVisibility(View.VISIBLE);
		}
		else if (displayedPage < pager.getChildCount() && transferImage.getVisibility() == View.GONE)
		{
			// convert current displayed page to bitmap
			View view = pager.getChildAt(displayedPage);

			// Skipped while the overlay is already visible, so the first snapshot stays until
			// something sets it back to GONE.
			view.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);

			transferImage.setImageBitmap(bitmap);
			transferImage.setVisibility(View.VISIBLE);
		}
	}
	
	

}
