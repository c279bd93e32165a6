/*
 * Robolectric tests of AdModImageReader on a downloaded image issue. Before each test, five PNG
 * pages, each encrypted for id 1234, are written to appDir/1234. open starts the reader with the
 * intent extras it needs, gives it window focus, and waits until a screen is chosen and the pager
 * holds all five pages. The tests then check the decrypted first page, next and previous in both
 * reading directions, the seek bar, and a page picked in EagleViewer coming back as the current
 * page.
 */
package com.galleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.SeekBar;

import com.norbetra.magfree.play.TestServer;
import com.norbetra.stub.ContentServer;

import java.awt.Color;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdModImageReaderTest {
	/**
	 * Used as a folder name and, parsed as an int, as the id the pages are encrypted for.
	 */
	static final String ID = "1234";
	static final int PAGES = 5;

	@Before
	public void layOutIssue() throws Exception {
		AppConfig.init(RuntimeEnvironment.getApplication(), "MagV", "play");
		// a downloaded image issue: appDir/<id>/<page files>, each encrypted for the id
		File dir = new File(AppConfig.appDir, ID);
		dir.mkdirs();
		for (int i = 0; i < PAGES; i++) {
			// Widths 60 to 64 make each page identifiable once decoded: page 1 is 60 px wide and
			// page 5 is 64 px.
			BufferedImage image = new BufferedImage(60 + i, 80, BufferedImage.TYPE_INT_RGB);
			image.getGraphics().setColor(new Color(40 * i, 80, 120));
			image.getGraphics().fillRect(0, 0, 60 + i, 80);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			// Files are named 001.png to 005.png, since %03d pads i + 1 to three digits.
			FileOutputStream out = new FileOutputStream(new File(dir, String.format("%03d.png", i + 1)));
			// The pages are written encrypted, so a readable bitmap shows that the reader
			// decrypted them with the issue id.
			out.write(ContentServer.encrypt(png.toByteArray(), Integer.parseInt(ID)));
			out.close();
		}
	}

	private static void waitFor(BooleanSupplier condition) {
		// Polls for up to 10 000 ms and fails with "timed out" if the condition never holds.
		assertTrue("timed out", TestServer.waitFor(condition, 10000));
	}

	private AdModImageReader open(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdModImageReader.class)
				.putExtra("ID", ID).putExtra("TYPE", type).putExtra("FREE", false).putExtra("TRIAL", 0)
				.putExtra("PAID", true);
		ActivityController<AdModImageReader> controller = Robolectric.buildActivity(AdModImageReader.class, intent).setup();
		// Gives the activity window focus as the system would after it is shown.
		controller.windowFocusChanged(true);
		final AdModImageReader reader = controller.get();
		// currentScreen starts below 0, so both conditions hold only once a screen has been chosen
		// and all five pages have been added.
		waitFor(() -> reader.currentScreen >= 0 && reader.pager.getChildCount() == PAGES);
		return reader;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs the main looper's posted work for up to one second, so the click's effects happen
		// before the asserts.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	@Test
	public void openedByItsIntentItShowsThePages() {
		final AdModImageReader reader = open("L");
		assertEquals(0, reader.currentPage);
		assertNotNull(reader.findViewById(ViewIds.adView));
		// the first page, decrypted, in the first screen
		final MultiImageView page = (MultiImageView) reader.pager.getChildAt(0);
		waitFor(() -> page.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 60);
	}

	@Test
	public void nextAndPrevFollowTheBooksDirection() {
		AdModImageReader reader = open("L");
		click(reader, ViewIds.btn_next);
		assertEquals(1, reader.currentPage);
		click(reader, ViewIds.btn_prev);
		assertEquals(0, reader.currentPage);

		// right to left: page 1 lies on the last screen and the left button turns to the next page
		reader = open("R");
		// With five pages read right to left, page index 0 is on screen 4. After one turn, page 1
		// is on screen 3.
		assertEquals(PAGES - 1, reader.currentScreen);
		click(reader, ViewIds.btn_prev);
		assertEquals(1, reader.currentPage);
		assertEquals(PAGES - 2, reader.currentScreen);
	}

	@Test
	public void theSeekBarMovesWithThePagesAndTurnsThem() {
		AdModImageReader reader = open("L");
		SeekBar seekBar = (SeekBar) reader.findViewById(ViewIds.sb_navigator);
		click(reader, ViewIds.btn_next);
		assertEquals(1, seekBar.getProgress());
		// The progress follows the page index, with a maximum of PAGES - 1 = 4.
		assertEquals(PAGES - 1, seekBar.getMax());

		SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(seekBar).getOnSeekBarChangeListener();
		// Start and stop tracking around setProgress imitate a drag by the user. The page turns
		// when the drag ends.
		listener.onStartTrackingTouch(seekBar);
		seekBar.setProgress(3);
		listener.onStopTrackingTouch(seekBar);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(3, reader.currentPage);
	}

	@Test
	public void thumbnailsReturnAPage() {
		AdModImageReader reader = open("L");
		click(reader, ViewIds.btn_thumbs);
		Intent thumbs = Shadows.shadowOf(reader).getNextStartedActivity();
		assertEquals(EagleViewer.class.getName(), thumbs.getComponent().getClassName());

		// the thumbnail of page 5 is chosen
		EagleViewer viewer = Robolectric.buildActivity(EagleViewer.class, thumbs).setup().get();
		GridView grid = (GridView) viewer.findViewById(ViewIds.gv_pages);
		assertEquals(PAGES, grid.getAdapter().getCount());
		// Position 4 is the fifth page, so the reader should come back on page index 4.
		grid.performItemClick(null, 4, 4);
		assertTrue(viewer.isFinishing());

		// The viewer's result is handed to the reader by hand, because the two activities are not
		// linked in this test.
		Shadows.shadowOf(reader).receiveResult(thumbs, Shadows.shadowOf(viewer).getResultCode(), Shadows.shadowOf(viewer).getResultIntent());
		// Gives focus back to the reader as it would receive on returning.
		reader.onWindowFocusChanged(true);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(4, reader.currentPage);
	}
}
