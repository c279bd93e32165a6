/*
 * Robolectric tests for the image readers: ImageReader2 paging left to right, right to left, by
 * seek bar, by the EagleViewer thumbnail grid, under a trial limit and in landscape spreads, plus
 * ImageReader with ZoomTouchListener for pinch, tap and edge-tap paging. writeIssue puts an
 * encrypted issue on disk whose page i is a PNG width(i) pixels wide, so a test identifies the
 * page on screen by the width of the bitmap shown. The readers decode pages off the main thread,
 * so every check on what is shown goes through waitFor. The static tap, touch, page, pinch and
 * left helpers build touch events and zoomable views and are public.
 */
package com.galleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbetra.magfree.play.TestServer;
import com.norbetra.stub.ContentServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageReaderTest {
	/**
	 * Kept as a string for the intent; parsed to an int as the encryption key.
	 */
	private static final String ID = "1234";

	@Before
	public void setUp() throws Exception {
		AppConfig.init(RuntimeEnvironment.getApplication(), "MagV", "play");
	}

	// a downloaded issue as Logger.unzip lays it out: <appDir>/<ID>/<page files>, encrypted by the issue id;
	// page i (0-based) is 40 + 4 i pixels wide, so the shown bitmap tells the page
	private void writeIssue(int pages) throws Exception {
		File dir = new File(AppConfig.appDir, ID);
		dir.mkdirs();
		for (int i = 0; i < pages; i++) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// Every page is 60 pixels high and width(i) wide, then written encrypted with key 1234
			// as p1.png, p2.png and on.
			ImageIO.write(new BufferedImage(width(i), 60, BufferedImage.TYPE_INT_RGB), "png", png);
			FileOutputStream out = new FileOutputStream(new File(dir, "p" + (i + 1) + ".png"));
			out.write(ContentServer.encrypt(png.toByteArray(), Integer.parseInt(ID)));
			out.close();
		}
	}

	private static int width(int page) {
		// Page 0 is 40 wide, page 2 is 48, page 4 is 56; each page index has its own width.
		return 40 + 4 * page;
	}

	private static Intent intent(Class<?> reader, String type, int trial) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), reader);
		intent.putExtra("ID", ID);
		intent.putExtra("TYPE", type);
		intent.putExtra("FREE", false);
		// TRIAL is a percentage of the issue that may be read; 0 is passed when no limit is
		// tested.
		intent.putExtra("TRIAL", trial);
		intent.putExtra("PAID", true);
		return intent;
	}

	private static void waitFor(BooleanSupplier condition) {
		// Fails the test on a 10 s timeout rather than returning false.
		if (!TestServer.waitFor(condition, 10000)) fail("timed out");
	}

	private static int bitmapWidth(Drawable d) {
		// -1 for null or a non-bitmap drawable, such as a two-page spread; no page has that width,
		// so the check simply goes on waiting.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	// the bitmap shown on the reader's current screen
	private static int shown(ImageReader2 reader) {
		// The pager child at currentScreen is the MultiImageView of the current screen.
		return bitmapWidth(((MultiImageView) reader.pager.getChildAt(reader.currentScreen)).getDrawable());
	}

	private static ImageReader2 open(ActivityController<ImageReader2> controller) {
		ImageReader2 reader = controller.setup().get();
		controller.windowFocusChanged(true);
		// currentScreen is tested first: a negative index makes getChildAt return null and the
		// cast call would throw.
		waitFor(() -> reader.currentScreen >= 0
				&& ((MultiImageView) reader.pager.getChildAt(reader.currentScreen)).getDrawable() != null);
		return reader;
	}

	// go to the given page and wait until its bitmap is shown
	private static void expectPage(ImageReader2 reader, int page) {
		// Both the index and the bitmap width must match, so a screen still showing the previous
		// page's bitmap does not pass.
		waitFor(() -> reader.currentPage == page && shown(reader) == width(page));
	}

	@Test
	public void leftToRightShowsThePagesInOrder() throws Exception {
		writeIssue(5);
		ImageReader2 reader = open(Robolectric.buildActivity(ImageReader2.class, intent(ImageReader2.class, "L", 0)));
		// Left to right, page 0 is on screen 0.
		assertEquals(0, reader.currentScreen);
		for (int page = 0; page < 5; page++) {
			expectPage(reader, page);
			reader.findViewById(ViewIds.btn_next).performClick();
		}
		// past the last page the reader stays and says so
		waitFor(() -> "Last page".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, reader.currentScreen);
	}

	@Test
	public void rightToLeftShowsThePagesInOrder() throws Exception {
		writeIssue(5);
		ImageReader2 reader = open(Robolectric.buildActivity(ImageReader2.class, intent(ImageReader2.class, "R", 0)));
		// the first page is the rightmost screen, the left button goes on
		assertEquals(4, reader.currentScreen);
		for (int page = 0; page < 5; page++) {
			expectPage(reader, page);
			// Screen and page run in opposite directions: page 1 is on screen 3, page 4 on screen
			// 0.
			assertEquals(4 - page, reader.currentScreen);
			reader.findViewById(ViewIds.btn_prev).performClick();
		}
	}

	@Test
	public void seekBarAndNextButtonMoveOnePage() throws Exception {
		writeIssue(5);
		ImageReader2 reader = open(Robolectric.buildActivity(ImageReader2.class, intent(ImageReader2.class, "L", 0)));
		SeekBar seekBar = (SeekBar) reader.findViewById(ViewIds.sb_navigator);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
		// setProgress sits between the start and stop tracking calls, as a drag by the user would.
		listener.onStartTrackingTouch(seekBar);
		seekBar.setProgress(1);
		listener.onStopTrackingTouch(seekBar);
		expectPage(reader, 1);
		reader.findViewById(ViewIds.btn_next).performClick();
		expectPage(reader, 2);
		assertEquals(2, seekBar.getProgress());
		// The toast counts from 1, so index 2 is "Page 3".
		assertEquals("Page 3", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thumbnailsReturnTheChosenPage() throws Exception {
		writeIssue(5);
		ActivityController<ImageReader2> controller = Robolectric.buildActivity(ImageReader2.class,
				intent(ImageReader2.class, "L", 0));
		ImageReader2 reader = open(controller);
		// The thumbnail button starts EagleViewer, which is built by hand from that intent.
		reader.findViewById(ViewIds.btn_thumbs).performClick();
		Intent thumbs = shadowOf(reader).getNextStartedActivity();
		assertEquals(EagleViewer.class.getName(), thumbs.getComponent().getClassName());

		EagleViewer viewer = Robolectric.buildActivity(EagleViewer.class, thumbs).setup().get();
		GridView grid = (GridView) viewer.findViewById(ViewIds.gv_pages);
		assertEquals(5, grid.getAdapter().getCount());
		// the thumbnails are the decrypted pages, an eighth of their size
		waitFor(() -> grid.getChildCount() > 0
				&& bitmapWidth(((android.widget.ImageView) grid.getChildAt(0).findViewById(ViewIds.iv_thumb)).getDrawable()) == width(0) / 8);
		// Page labels in the grid count from 1.
		assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(ViewIds.tv_page)).getText().toString());
		// Choosing position 3 finishes the viewer with RESULT_OK and the chosen page in its result
		// intent.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertTrue(viewer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());

		// The result is delivered to the reader by hand, then focus is given again before the
		// wait.
		shadowOf(reader).receiveResult(thumbs, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		controller.windowFocusChanged(true);
		expectPage(reader, 3);
		assertEquals(3, reader.currentScreen);
	}

	@Test
	public void trialLimitClosesTheReader() throws Exception {
		writeIssue(5);
		// 40 percent of 5 pages: pages up to index 2 may be read
		ImageReader2 reader = open(Robolectric.buildActivity(ImageReader2.class, intent(ImageReader2.class, "L", 40)));
		reader.findViewById(ViewIds.btn_next).performClick();
		expectPage(reader, 1);
		reader.findViewById(ViewIds.btn_next).performClick();
		expectPage(reader, 2);
		// Indices 1 and 2 are within the limit, so no dialog has appeared yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The move to index 3 passes the limit: the dialog with msg_trial_limit appears, and its
		// positive button finishes the reader with RESULT_OK.
		reader.findViewById(ViewIds.btn_next).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(reader.getString(StringIds.msg_trial_limit), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
	}

	@Test
	public void lastPageIsRestored() throws Exception {
		writeIssue(5);
		ActivityController<ImageReader2> first = Robolectric.buildActivity(ImageReader2.class,
				intent(ImageReader2.class, "L", 0));
		ImageReader2 reader = open(first);
		reader.findViewById(ViewIds.btn_next).performClick();
		expectPage(reader, 1);
		reader.findViewById(ViewIds.btn_next).performClick();
		expectPage(reader, 2);
		// Taking the reader through pause, stop and destroy makes it save the last page and a log
		// entry.
		first.pause().stop().destroy();
		android.content.SharedPreferences prefs = reader.getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
		// Stored under "last_page_1234"; the log starts with "1234=".
		assertEquals(2, prefs.getInt("last_page_" + ID, -1));
		assertTrue(prefs.getString("log", "").startsWith(ID + "="));

		// A new reader for the same issue opens at index 2, screen 2, with no page change.
		ImageReader2 again = open(Robolectric.buildActivity(ImageReader2.class, intent(ImageReader2.class, "L", 0)));
		expectPage(again, 2);
		assertEquals(2, again.currentScreen);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsTwoPagesAndRestoresRightToLeft() throws Exception {
		writeIssue(6);
		// The saved page is set before the reader opens, so it opens at index 2.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE).edit()
				.putInt("last_page_" + ID, 2).commit();
		ImageReader2 reader = open(Robolectric.buildActivity(ImageReader2.class, intent(ImageReader2.class, "R", 0)));
		// 3 screens from the right: pages 1+2, 3+4, 5+6; page index 2 is on the middle one, shown right to left
		assertEquals(3, reader.pager.getChildCount());
		waitFor(() -> reader.currentScreen == 1
				&& ((MultiImageView) reader.pager.getChildAt(1)).getDrawable() instanceof MultiImageView.SpreadDrawable);
		MultiImageView.SpreadDrawable spread = (MultiImageView.SpreadDrawable) ((MultiImageView) reader.pager.getChildAt(1)).getDrawable();
		// Right to left the later page is on the left: index 3 (52 wide) on the left, index 2 (48
		// wide) on the right.
		assertEquals(width(3), bitmapWidth(spread.left));
		assertEquals(width(2), bitmapWidth(spread.right));
		assertEquals(2, reader.currentPage);
	}

	// a tap on a page at x, y
	public static void tap(View page, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up share a downTime, the up 50 ms later at the same point.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	// a touch with one pointer per x, y pair
	public static void touch(View page, int action, float... xy) {
		// One pointer per x, y pair, with ids 0, 1, and so on; an odd trailing value is ignored.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Remaining arguments: meta state 0, button state 0, x and y precision 1, device id 0,
		// edge flags 0, source 0, flags 0.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	// a zoomable page: an unscaled w x h image in a 400 x 200 view
	public static MultiImageView page(int w, int h) {
		MultiImageView page = new MultiImageView(RuntimeEnvironment.getApplication());
		// MATRIX scale type makes the view draw with the matrix the touch listener sets.
		page.setScaleType(ScaleType.MATRIX);
		page.setImageBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		page.layout(0, 0, 400, 200);
		return page;
	}

	// two fingers spread by a fifth, then lifted
	public static void pinch(View page) {
		touch(page, MotionEvent.ACTION_DOWN, 50, 50);
		// The second finger goes down 20 px from the first and moves to 24 px, a distance ratio of
		// 1.2.
		touch(page, MotionEvent.ACTION_POINTER_DOWN, 50, 50, 70, 50);
		touch(page, MotionEvent.ACTION_MOVE, 50, 50, 74, 50);
		touch(page, MotionEvent.ACTION_POINTER_UP, 50, 50, 74, 50);
		touch(page, MotionEvent.ACTION_UP, 50, 50);
	}

	public static float left(MultiImageView page) {
		float[] values = new float[9];
		page.getImageMatrix().getValues(values);
		// MTRANS_X is the x offset of the image's left edge in the view.
		return values[Matrix.MTRANS_X];
	}

	@Test
	public void aTapAfterAPinchLeavesTheCenteredPageInPlace() {
		// Built but not created: it only serves as the listener's reader and holds lastTapTime.
		ImageReader reader = Robolectric.buildActivity(ImageReader.class).get();
		MultiImageView page = page(100, 100);
		page.setOnTouchListener(new ZoomTouchListener(reader));
		pinch(page);
		float centered = left(page);
		// The 100 px image scaled by 1.2 is 120 wide; (400 - 120) / 2 = 140 puts it in the middle
		// of the view.
		assertEquals(140, centered, 0.5f);
		// lastTapTime is set to -1 so the coming tap is taken as a single tap, not paired with an
		// earlier touch.
		reader.lastTapTime = -1;
		// The tap is at the view's centre, (200, 100).
		tap(page, 200, 100);
		assertEquals(centered, left(page), 0.5f);
	}

	@Test
	public void firstReaderOpensAndTurnsPagesByEdgeTaps() throws Exception {
		writeIssue(5);
		ActivityController<ImageReader> controller = Robolectric.buildActivity(ImageReader.class, intent(ImageReader.class, "L", 0));
		ImageReader reader = controller.setup().get();
		controller.windowFocusChanged(true);
		TextView label = (TextView) reader.findViewById(ViewIds.tv_page);
		// This reader tracks pageIndex and shows each page at pager child index equal to its page.
		waitFor(() -> reader.pageIndex == 0
				&& bitmapWidth(((MultiImageView) reader.pager.getChildAt(0)).getDrawable()) == width(0));
		assertEquals("Page 1", label.getText().toString());

		// the right quarter turns forward, the left quarter back (taps far apart, so no double tap)
		int w = reader.pager.getWidth();
		// x = w - 10 falls in the right quarter of the pager.
		tap(reader.pager.getChildAt(0), w - 10, 100);
		waitFor(() -> reader.pageIndex == 1
				&& bitmapWidth(((MultiImageView) reader.pager.getChildAt(1)).getDrawable()) == width(1));
		assertEquals("Page 2", label.getText().toString());
		// The second tap is at y 300 against the first at 100, so the two are far apart.
		tap(reader.pager.getChildAt(1), 10, 300);
		waitFor(() -> reader.pageIndex == 0);
		assertEquals("Page 1", label.getText().toString());
	}
}
