/*
 * Drives VoiceReader, a paged reader that plays one audio clip per page, and VoicePageView under
 * Robolectric. The @Before step writes the content server's voice package for the id as a zip,
 * unpacks it into the app directory and registers three one-minute clips with ShadowMediaPlayer,
 * so each test starts from the same three-page issue. Most tests open the reader through open(),
 * which waits until the pager holds its three pages. They then press buttons or send touches and
 * check pageIndex, the player's data source, started intents, dialogs and the activity result.
 */
package com.galleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.norbetra.magfree.play.TestServer;
import com.norbetra.stub.ContentServer;
import com.norbetra.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceReaderTest {
	/**
	 * Names the package folder and its files, and is parsed as the int that ContentServer.zip
	 * receives along with the page entries.
	 */
	static final String ID = "7001";

	@Before
	public void layOutIssue() throws Exception {
		// Must run first, because it sets AppConfig.appDir, under which the zip, the unpacked
		// folder and the audio paths all sit.
		AppConfig.init(RuntimeEnvironment.getApplication(), "MagV", "play");
		// the content server's voice package, pages encrypted for the id, unpacked as a download is
		File folder = new File(ContentServer.defaultRoot(), "dl.magz.example/zip/" + ID + ".zip");
		File zip = new File(AppConfig.appDir, ID + ".zip");
		FileOutputStream out = new FileOutputStream(zip);
		// The predicate selects the .png entries, the page images, and the id goes in as a number
		// alongside them.
		out.write(ContentServer.zip(folder, "", Integer.parseInt(ID), f -> f.getName().endsWith(".png")));
		out.close();
		// Unpacks into a folder named by the id under the app directory. audio() and the last test
		// rely on that layout: ID/mp3list/mp3 holds the clips and ID/ID holds the pages.
		Logger.unzip(RuntimeEnvironment.getApplication(), zip.getAbsolutePath(), ID);
		// Robolectric's MediaPlayer plays what it is told about: a minute each
		for (String name : new String[] { "a01", "a02", "a03" })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(name)), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/**
	 * Builds the absolute path the reader is expected to hand to MediaPlayer, e.g. a02 gives
	 * appDir/7001/mp3list/mp3/a02.mp3. Media info and exceptions registered on ShadowMediaPlayer
	 * are keyed by this data source, so it must match the reader's path exactly.
	 */
	private static String audio(String name) {
		return new File(AppConfig.appDir, ID + "/mp3list/mp3/" + name + ".mp3").getAbsolutePath();
	}

	/**
	 * Polls through TestServer.waitFor for up to 10 seconds and fails the test with "timed out" if
	 * the condition never holds.
	 */
	private static void waitFor(BooleanSupplier condition) {
		assertTrue("timed out", TestServer.waitFor(condition, 10000));
	}

	/**
	 * Starts VoiceReader with the given trial value (0 in most tests) and returns once screenIndex
	 * is set and the pager has built one child per page of the three-page package.
	 */
	private VoiceReader open(int trial) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceReader.class)
				.putExtra("ID", ID).putExtra("TYPE", "L").putExtra("FREE", false).putExtra("TRIAL", trial);
		ActivityController<VoiceReader> controller = Robolectric.buildActivity(VoiceReader.class, intent).setup();
		// Delivers window focus, as a shown window gets it, before the wait for the pages.
		controller.windowFocusChanged(true);
		final VoiceReader reader = controller.get();
		waitFor(() -> reader.screenIndex >= 0 && reader.pager.getChildCount() == 3);
		return reader;
	}

	/**
	 * Clicks the view with the given id, then runs up to one second of main-looper work so that
	 * handlers the click posted have run before the test asserts.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void playStartsThePagesAudioAndPauseStopsIt() {
		VoiceReader reader = open(0);
		assertEquals(3, reader.pagePaths.length);
		// the first page, decrypted
		final MultiImageView page = (MultiImageView) reader.pager.getChildAt(0);
		// The page bitmap arrives later, so the test polls until the first child shows a
		// BitmapDrawable 120 pixels wide.
		waitFor(() -> page.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 120);
		assertEquals(View.VISIBLE, reader.findViewById(ViewIds.btn_play).getVisibility());

		// Play on page index 0 loads the first clip, a01, and swaps the play button for pause.
		click(reader, ViewIds.btn_play);
		assertTrue(reader.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(audio("a01")), Shadows.shadowOf(reader.mediaPlayer).getDataSource());
		assertEquals(View.VISIBLE, reader.findViewById(ViewIds.btn_pause).getVisibility());

		click(reader, ViewIds.btn_pause);
		assertFalse(reader.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, reader.findViewById(ViewIds.btn_play).getVisibility());
	}

	@Test
	public void aTurnedPagePlaysItsOwnAudio() {
		VoiceReader reader = open(0);
		// Page index 1 maps to the second clip: the reader plays clip a0(n+1) for page index n, as
		// this test and the first one show.
		click(reader, ViewIds.btn_next);
		assertEquals(1, reader.pageIndex);
		click(reader, ViewIds.btn_play);
		assertTrue(reader.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(audio("a02")), Shadows.shadowOf(reader.mediaPlayer).getDataSource());
	}

	@Test
	public void aSwipeEndingAtTheEdgeIsNoTap() {
		VoiceReader reader = open(0);
		click(reader, ViewIds.btn_next);
		View page = reader.pager.getChildAt(1);
		long now = SystemClock.uptimeMillis();
		// Down at the horizontal middle, up at x = 5 three hundred milliseconds later; after the
		// looper idles, the reader must still be on page index 1.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 5, 100, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, reader.pageIndex);
	}

	@Test
	public void aZoomedPageKeepsItsPlaceOnATapAfterAPinchAndOnASecondFinger() {
		// The activity is only built, not set up, so it serves just as the owner of the touch
		// listeners.
		VoiceReader reader = Robolectric.buildActivity(VoiceReader.class).get();
		MultiImageView page = ImageReaderTest.page(100, 100);
		page.setOnTouchListener(new ZoomTouchListener3(reader));
		ImageReaderTest.pinch(page);
		// After the pinch on a 100 by 100 page, its left edge sits at 140.
		float centered = ImageReaderTest.left(page);
		assertEquals(140, centered, 0.5f);
		// Cleared before each gesture so that the time of an earlier tap on the reader plays no
		// part.
		reader.lastTapTime = -1;
		ImageReaderTest.tap(page, 200, 100);
		assertEquals(centered, ImageReaderTest.left(page), 0.5f);

		// a drag by 20, then a second finger: the page stays where the drag left it
		MultiImageView wide = ImageReaderTest.page(800, 200);
		wide.setOnTouchListener(new ZoomTouchListener3(reader));
		reader.lastTapTime = -1;
		ImageReaderTest.touch(wide, MotionEvent.ACTION_DOWN, 200, 100);
		ImageReaderTest.touch(wide, MotionEvent.ACTION_MOVE, 180, 100);
		ImageReaderTest.touch(wide, MotionEvent.ACTION_POINTER_DOWN, 180, 100, 200, 100);
		ImageReaderTest.touch(wide, MotionEvent.ACTION_MOVE, 180, 100, 200, 100);
		// The move from x 200 to 180 shifts the page by -20, and the second finger and its move
		// leave that offset as it was.
		assertEquals(-20, ImageReaderTest.left(wide), 0.5f);
	}

	@Test
	public void theSeekBarTurnsToThePageItShows() {
		VoiceReader reader = open(0);
		SeekBar seekBar = (SeekBar) reader.findViewById(ViewIds.sb_navigator);
		// The listener is taken from the shadow and called in the order a user's drag produces:
		// start tracking, progress change, stop tracking.
		SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(seekBar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(seekBar);
		seekBar.setProgress(2);
		listener.onStopTrackingTouch(seekBar);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, reader.pageIndex);
	}

	@Test
	public void theVoiceButtonOpensThePageWithItsAudio() {
		VoiceReader reader = open(0);
		click(reader, ViewIds.btn_next);
		// The voice button starts VoicePageView rather than playing in place.
		click(reader, ViewIds.btn_voice);
		Intent intent = Shadows.shadowOf(reader).getNextStartedActivity();
		assertEquals(VoicePageView.class.getName(), intent.getComponent().getClassName());

		// Built from the intent the reader sent, so the page index it carried (1) decides the
		// clip, a02.
		VoicePageView view = Robolectric.buildActivity(VoicePageView.class, intent).setup().get();
		assertTrue(view.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(audio("a02")), Shadows.shadowOf(view.mediaPlayer).getDataSource());
		view.finish();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(view).getResultCode());
		assertEquals(1, Shadows.shadowOf(view).getResultIntent().getIntExtra("page", -1));
	}

	@Test
	public void aPageWhoseAudioCannotBeReadKeepsItsSavedPosition() {
		// From here on, setting a02 as the data source throws this IOException in the shadow
		// player.
		ShadowMediaPlayer.addException(DataSource.toDataSource(audio("a02")), new IOException("unreadable"));
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.getVoicePrefsName(), 0);
		// Saves a position of 5000 for page index 1 under the key the code uses, and passes the
		// same value in the intent. After the failed load and finish, the stored value must still
		// be 5000.
		prefs.edit().putInt("positon_" + ID + "_1", 5000).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoicePageView.class).putExtra("issue_id", ID)
				.putExtra("file_index", 1).putExtra("current_pos", 5000);
		Robolectric.buildActivity(VoicePageView.class, intent).setup().get().finish();
		assertEquals(5000, prefs.getInt("positon_" + ID + "_1", -1));
	}

	@Test
	public void theTrialLimitClosesTheReader() {
		// 34 % of 3 pages: page index 1 is the last one to read
		VoiceReader reader = open(34);
		// The first turn reaches page index 1 and leaves the reader open. The second tries index
		// 2, past the limit, and shows the dialog, whose positive button ends the reader with
		// RESULT_OK.
		click(reader, ViewIds.btn_next);
		assertFalse(reader.isFinishing());
		click(reader, ViewIds.btn_next);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(reader.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(reader).getResultCode());
	}

	@Test
	public void aPackageWithoutItsPagesSaysSoAndCloses() {
		// Removes the page folder ID/ID from the unpacked package and leaves the audio in place.
		for (File page : new File(AppConfig.appDir, ID + "/" + ID).listFiles())
			page.delete();
		new File(AppConfig.appDir, ID + "/" + ID).delete();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceReader.class).putExtra("ID", ID)
				.putExtra("TYPE", "L");
		// Opened without open(), since the pager never fills; the reader shows msg_no_content
		// instead and finishes once the message is acknowledged.
		VoiceReader reader = Robolectric.buildActivity(VoiceReader.class, intent).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(reader.getString(StringIds.msg_no_content), Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(reader.isFinishing());
	}
}
