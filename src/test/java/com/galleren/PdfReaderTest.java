/*
 * Robolectric tests, with native graphics, for MuPDFReader and its MatrixImageView. setUp writes
 * an encrypted PDF issue to AppConfig.storageRoot before each test; open() starts the reader on
 * it, keeps its controller and waits until the first page's tiles are drawn. Rendering is checked
 * by drawing a view into a bitmap and counting its dark pixels, with a blank view as the zero
 * baseline. Other tests cover the next button and the saved page, double-tap zoom, landscape
 * spreads, how tile grids are laid out and scaled, and the dialog for an issue that is not on the
 * device.
 */
package com.galleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbetra.magfree.play.TestServer;
import com.norbetra.stub.ContentServer;
import com.norbetra.stub.PdfIssues;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfReaderTest {
	private static final String ID = "4321";
	private static final int PAGES = 3;

	/**
	 * Set by open() so a test can drive the reader's lifecycle afterwards.
	 */
	private ActivityController<MuPDFReader> controller;

	@Before
	public void setUp() throws Exception {
		AppConfig.init(RuntimeEnvironment.getApplication(), "MagV", "play");
		// a downloaded PDF issue: <storageRoot>/<ID>.pdf, encrypted by the issue id; its PAGES pages are those of 1002.pdf
		FileOutputStream out = new FileOutputStream(new File(AppConfig.storageRoot, ID + ".pdf"));
		File pages = new File(ContentServer.defaultRoot(), "dl.magz.example/zip/1002.pdf");
		// PdfIssues.pdf turns the stub's 1002.pdf into the document bytes, which are encrypted
		// with key 4321.
		out.write(ContentServer.encrypt(PdfIssues.pdf(pages), Integer.parseInt(ID)));
		out.close();
	}

	private static void waitFor(BooleanSupplier condition) {
		// Fails on a 20 s timeout; rendering PDF tiles takes longer than image pages.
		if (!TestServer.waitFor(condition, 20000))
			fail("timed out");
	}

	private MuPDFReader open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MuPDFReader.class);
		intent.putExtra("ID", ID);
		intent.putExtra("TYPE", "L");
		intent.putExtra("FREE", false);
		controller = Robolectric.buildActivity(MuPDFReader.class, intent);
		MuPDFReader reader = controller.setup().get();
		controller.windowFocusChanged(true);
		waitForPage(reader, 0);
		return reader;
	}

	// the page is current and its tiles are shown
	private static void waitForPage(MuPDFReader reader, int page) {
		// zoomTarget must have every tile drawable and be the current screen's child, so a check
		// that follows sees the current page fully rendered.
		waitFor(() -> reader.currentPage == page && reader.zoomTarget != null && reader.zoomTarget.hasAllDrawables()
				&& reader.zoomTarget == reader.pager.getChildAt(reader.currentScreen));
	}

	// the pixels of the view as drawn that are dark (the black block of a page)
	private static int darkPixels(View view) {
		return darkPixels(view, 0, view.getWidth());
	}

	private static int darkPixels(View view, int fromX, int toX) {
		// The view draws into a fresh ARGB bitmap the size of the view, so untouched pixels stay
		// transparent.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int dark = 0;
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = fromX; x < toX; x++) {
				int c = bitmap.getPixel(x, y);
				// A pixel counts when alpha is above 200 and its lowest byte, blue, is below 64:
				// opaque black 0xFF000000 counts, while opaque white and transparent pixels do
				// not.
				if ((c >>> 24) > 200 && (c & 0xff) < 64)
					dark++;
			}
		return dark;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// One pointer at x, y; the event is recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void opensTheIssueWithItsPagesRendered() {
		MuPDFReader reader = open();
		// one screen a page in portrait, the seek bar spans them
		assertEquals(PAGES, reader.pager.getChildCount());
		// Three screens, so the seek bar runs from 0 to 2.
		assertEquals(PAGES - 1, ((SeekBar) reader.findViewById(ViewIds.sb_navigator)).getMax());
		assertEquals("Page 1", ((TextView) reader.findViewById(ViewIds.tv_page_no)).getText().toString());
		// a blank page has no dark pixels
		MatrixImageView blank = new MatrixImageView(reader);
		// A MatrixImageView laid out at the page's size with no image gives the zero baseline.
		blank.layout(0, 0, reader.zoomTarget.getWidth(), reader.zoomTarget.getHeight());
		assertEquals(0, darkPixels(blank));
		assertTrue(darkPixels(reader.zoomTarget) > 1000);
	}

	@Test
	public void nextShowsTheFollowingPageAndItIsRemembered() {
		MuPDFReader reader = open();
		// Dark pixels of page 1, to compare with page 2 once it is shown.
		int firstPage = darkPixels(reader.zoomTarget);
		reader.findViewById(ViewIds.btn_next).performClick();
		waitForPage(reader, 1);
		assertEquals(1, reader.currentScreen);
		assertEquals(1, ((SeekBar) reader.findViewById(ViewIds.sb_navigator)).getProgress());
		assertEquals("Page 2", ((TextView) reader.findViewById(ViewIds.tv_page_no)).getText().toString());
		// page 2's black block is taller
		assertTrue(darkPixels(reader.zoomTarget) > firstPage);

		controller.pause().stop().destroy();
		SharedPreferences prefs = reader.getSharedPreferences(AppConfig.getPrefsName(), 0);
		assertEquals(1, prefs.getInt("last_page_" + ID, -1));
		// The log must be the issue id, "=", then digits and nothing else.
		assertTrue(prefs.getString("log", "").matches(ID + "=\\d+"));
	}

	@Test
	public void doubleTapZoomsAndRendersTheVisibleArea() {
		MuPDFReader reader = open();
		MatrixImageView page = reader.zoomTarget;
		float x = page.getWidth() / 2f;
		float y = page.getHeight() / 2f;
		// Down, up, down: the second down completes the double tap, so zooming is true at once
		// while zoomView appears only after the patch is rendered.
		touch(page, MotionEvent.ACTION_DOWN, x, y);
		touch(page, MotionEvent.ACTION_UP, x, y);
		touch(page, MotionEvent.ACTION_DOWN, x, y);
		assertTrue(reader.zooming);
		waitFor(() -> reader.zoomView.getVisibility() == View.VISIBLE);

		// the patch is rendered from the PDF at the zoomed size: it covers the view pixel for pixel
		android.graphics.Rect area = reader.zoomView.getContentRect();
		// The zoomed patch is at least as large as the view on both axes.
		assertTrue(area.width() >= page.getWidth() && area.height() >= page.getHeight());
		assertTrue(darkPixels(reader.zoomView) > 1000);

		// a double tap on the zoomed page goes back to the whole page
		touch(page, MotionEvent.ACTION_UP, x, y);
		touch(page, MotionEvent.ACTION_DOWN, x, y);
		touch(page, MotionEvent.ACTION_UP, x, y);
		touch(page, MotionEvent.ACTION_DOWN, x, y);
		assertFalse(reader.zooming);
		// zoomView is made INVISIBLE, not GONE, when the zoom ends.
		assertEquals(View.INVISIBLE, reader.zoomView.getVisibility());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsTwoPagesAScreenAndTheOddLastPageAlone() {
		MuPDFReader reader = open();
		// Three pages in landscape make two screens: pages 1 and 2, then page 3 alone.
		assertEquals(2, reader.pager.getChildCount());
		int spread = reader.zoomTarget.getContentRect().width();

		// a zoom on the middle of the spread renders both pages' sides
		MatrixImageView page = reader.zoomTarget;
		touch(page, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f);
		touch(page, MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 2f);
		touch(page, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f);
		waitFor(() -> reader.zoomView.getVisibility() == View.VISIBLE);
		int w = reader.zoomView.getWidth();
		// The outer quarters of the zoomed view are each dark, so the patch holds parts of both
		// pages of the spread.
		assertTrue(darkPixels(reader.zoomView, 0, w / 4) > 100 && darkPixels(reader.zoomView, w * 3 / 4, w) > 100);

		reader.findViewById(ViewIds.btn_next).performClick();
		waitForPage(reader, 2);
		// The last screen holds one page, half as wide as the two-page spread.
		assertEquals(spread / 2, reader.zoomTarget.getContentRect().width());
	}

	private static Bitmap black(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLACK);
		return bitmap;
	}

	@Test
	public void aTileGridWithAMissingTileKeepsItsRows() {
		MatrixImageView view = new MatrixImageView(RuntimeEnvironment.getApplication());
		Bitmap tile = black(50, 40);
		// the first row's first tile is missing
		view.setImageBitmapArray(2, 2, null, tile, tile, tile);
		assertEquals(new Rect(0, 0, 100, 80), view.getContentRect());
		// Neither the image level nor the selected state changes the content rect.
		view.setImageLevel(1);
		view.setSelected(true);
		assertEquals(new Rect(0, 0, 100, 80), view.getContentRect());
	}

	@Test
	public void theTilesAreDrawnWhereTheScaleTypePutsThem() {
		Context context = RuntimeEnvironment.getApplication();
		// fit XY: two tiles side by side fill the view
		MatrixImageView fitXY = new MatrixImageView(context);
		fitXY.setScaleType(ScaleType.FIT_XY);
		fitXY.layout(0, 0, 200, 200);
		// One row of two 50x100 tiles makes a 100x100 image; FIT_XY stretches it over all 200 x
		// 200 = 40000 pixels.
		fitXY.setImageBitmapArray(1, 2, black(50, 100), black(50, 100));
		assertEquals(200 * 200, darkPixels(fitXY));

		// the same with the image set before the view is laid out
		MatrixImageView early = new MatrixImageView(context);
		early.setScaleType(ScaleType.FIT_XY);
		// Set before layout, the image must still be fitted once the view gets its size.
		early.setImageBitmap(black(100, 100));
		early.layout(0, 0, 200, 200);
		assertEquals(200 * 200, darkPixels(early));

		// center inside: a 400x200 spread is halved, the view's width
		MatrixImageView inside = new MatrixImageView(context);
		inside.setScaleType(ScaleType.CENTER_INSIDE);
		inside.layout(0, 0, 200, 200);
		// Two 200x200 tiles make a 400x200 image; scaled by 0.5 to 200x100, it darkens 20000
		// pixels.
		inside.setImageBitmapArray(1, 2, black(200, 200), black(200, 200));
		assertEquals(200 * 100, darkPixels(inside));

		// matrix: a zoom set after the identity is drawn
		MatrixImageView zoomed = new MatrixImageView(context);
		zoomed.setScaleType(ScaleType.MATRIX);
		zoomed.layout(0, 0, 200, 200);
		zoomed.setImageBitmap(black(50, 50));
		Matrix zoom = new Matrix();
		zoom.setScale(2, 2);
		// A 50x50 image scaled by 2 covers 100 x 100 = 10000 pixels.
		zoomed.setImageMatrix(zoom);
		assertEquals(100 * 100, darkPixels(zoomed));
	}

	@Test
	public void anIssueNotOnTheDeviceSaysSoAndCloses() {
		// The issue file is removed first, so the reader finds nothing to open.
		new File(AppConfig.storageRoot, ID + ".pdf").delete();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MuPDFReader.class);
		intent.putExtra("ID", ID);
		intent.putExtra("TYPE", "L");
		MuPDFReader reader = Robolectric.buildActivity(MuPDFReader.class, intent).setup().get();
		// A second on the main looper lets the reader's posted work show the msg_no_content
		// dialog; its positive button finishes the reader.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(reader.getString(StringIds.msg_no_content), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.isFinishing());
	}
}
