/*
 * Tests EPubReader on an EPUB issue from the content server, with its .xhtml documents encrypted
 * for the id and unpacked into the app directory before each test. Each open goes through
 * settle(), which waits until the reader has no load task, is not busy and has hidden
 * transferImage, so assertions see a finished layout. In the vertical layout, screens run opposite
 * to pages: page 0 is on the last screen, and swiping to a lower screen turns forward. The tests
 * rely on this for chapter changes, the seek bar and trial limits. Others cover the contents
 * dialog, font size, script conversion, a theme restart and a missing package document.
 */
package com.norbetra.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galleren.AppConfig;
import com.galleren.ViewIds;
import com.norbetra.magfree.play.TestServer;
import com.norbetra.stub.ContentServer;
import com.norbetra.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EPubReaderTest {
	/**
	 * Names the unpacked folder and the prefs keys, and is parsed as the int that goes to
	 * ContentServer.zip with the encrypted documents.
	 */
	private static final String ID = "9001";
	/**
	 * Expected in the title bar, at the start of the text, and as the whole of the first page.
	 */
	private static final String TITLE = "測試之書";

	@Before
	public void unpackBook() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Sets AppConfig.appDir, on which the unpacked book and the OPF paths in later tests
		// depend.
		AppConfig.init(app, "MagV", "play");
		// the server's EPUB issue, packed as the store packs it: the spine documents encrypted for the id
		File book = new File(ContentServer.defaultRoot(), "dl.magz.example/zip/" + ID + ".epub");
		byte[] zip = ContentServer.zip(book, "", Integer.parseInt(ID), f -> f.getName().endsWith(".xhtml"));
		// The archive goes to the cache directory; Logger.unzip places the book under appDir/ID,
		// where the OPF path in later tests points.
		File archive = new File(app.getCacheDir(), ID + ".epub");
		FileOutputStream out = new FileOutputStream(archive);
		out.write(zip);
		out.close();
		Logger.unzip(app, archive.getAbsolutePath(), ID);
	}

	/**
	 * Returns the controller rather than the activity so tests can drive the lifecycle, as the
	 * theme test does when it destroys one instance and opens the next.
	 */
	private ActivityController<EPubReader> open(Intent intent) throws Exception {
		ActivityController<EPubReader> controller = Robolectric.buildActivity(EPubReader.class, intent).setup();
		settle(controller.get());
		return controller;
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), EPubReader.class).putExtra("ID", ID);
	}

	// waits for the document to be parsed, paginated and shown
	private static void settle(EPubReader reader) throws Exception {
		// Runs 50 ms of main-looper work first so that work posted by the last action starts
		// before the idle state is read, then polls for up to 24 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		if (!TestServer.waitFor(() -> reader.loadTask == null && !reader.busy
				&& reader.transferImage.getVisibility() == View.GONE, 24000))
			fail("the reader did not settle");
	}

	// the pager reports a screen as a swipe ends (the same screen again when swiped past the edge)
	private static void swipeTo(EPubReader reader, int screen) throws Exception {
		// Then settles, so that a chapter loaded by a turn past the edge is in place before the
		// caller asserts.
		reader.pager.setCurrentScreen(screen, true);
		settle(reader);
	}

	private static String shown(EPubReader reader, int id) {
		return ((TextView) reader.findViewById(id)).getText().toString();
	}

	@Test
	public void opensOnTheFirstPageWithTheTitle() throws Exception {
		EPubReader reader = open(intent()).get();
		assertEquals(TITLE, shown(reader, ViewIds.tv_title));
		assertTrue(reader.text.startsWith(TITLE + "#第一章"));
		// the decrypted document's padding bytes don't reach the text
		for (char c : reader.text.toCharArray())
			assertTrue("control char " + (int) c, c >= ' ' || c == '\n');
		// page 1 is the title page, shown on the right-most screen (vertical layout)
		assertEquals(TITLE.length(), reader.pages.get(0).getChars().size());
		assertTrue(reader.pages.size() > 2);
		assertEquals(0, reader.currentPage);
		// Screens are mirrored: with N pages, page index p sits on screen N - 1 - p, so with 5
		// pages page 0 is on screen 4. tv_page counts from 1.
		assertEquals(reader.pages.size() - 1, reader.displayedPage);
		assertEquals("1", shown(reader, ViewIds.tv_page));
		assertEquals(String.valueOf(reader.pages.size()), shown(reader, ViewIds.tv_total));

		// a tap on the page shows the toolbars
		reader.pager.getChildAt(reader.displayedPage).performClick();
		assertEquals(View.VISIBLE, reader.findViewById(ViewIds.top_menu).getVisibility());
	}

	@Test
	public void turningPastTheLastPageOpensTheNextChapter() throws Exception {
		EPubReader reader = open(intent()).get();
		// Lower screens hold later pages, so this walks from page 1 to the last page, one turn at
		// a time.
		for (int screen = reader.pages.size() - 2; screen >= 0; screen--)
			swipeTo(reader, screen);
		assertEquals("chap1", reader.opf.getCurrentId());
		assertEquals(String.valueOf(reader.pages.size()), shown(reader, ViewIds.tv_page));
		// Screen 0 is already shown, so this is a swipe past the edge: it loads chap2 and restarts
		// at page 0.
		swipeTo(reader, 0);
		assertEquals("chap2", reader.opf.getCurrentId());
		assertTrue(reader.text.startsWith("#第二章"));
		assertEquals(0, reader.currentPage);
		assertEquals("1", shown(reader, ViewIds.tv_page));
	}

	@Test
	public void theSeekBarReachesTheLastPage() throws Exception {
		EPubReader reader = open(intent()).get();
		SeekBar bar = reader.findViewById(ViewIds.sb_pager);
		// The reader turns the page in onStopTrackingTouch, which the test calls itself after
		// setting the progress.
		bar.setProgress(bar.getMax());
		reader.onStopTrackingTouch(bar);
		settle(reader);
		assertEquals(reader.pages.size() - 1, reader.currentPage);
		// The last page lands on screen 0, the other end of the mirrored order.
		assertEquals(0, reader.displayedPage);
	}

	@Test
	public void aOnePageChapterAdvancesInTheHorizontalLayout() throws Exception {
		// saved position: chapter 3, horizontal, font 8 (one page), page 1
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE)
				.edit().putString("epub_" + ID, "chap2,0,8,0,zh-TW,0").commit();
		// With that saved position, the book opens in chap2 on its only page. Swiping to screen 0,
		// the one already shown, then moves on to chap3.
		EPubReader reader = open(intent()).get();
		assertEquals("chap2", reader.opf.getCurrentId());
		assertEquals(1, reader.pages.size());
		swipeTo(reader, 0);
		assertEquals("chap3", reader.opf.getCurrentId());
	}

	@Test
	public void theTableOfContentsJumpsToAChapter() throws Exception {
		EPubReader reader = open(intent()).get();
		reader.findViewById(ViewIds.btn_chapter).performClick();
		AlertDialog toc = ShadowAlertDialog.getLatestAlertDialog();
		// four entries (one nested) for three documents
		assertEquals(4, toc.getListView().getCount());
		// Item 3, the last entry, belongs to chap3. Choosing it loads that document, after which
		// hasNextPage is false.
		assertEquals("第三章　晚上", toc.getListView().getItemAtPosition(3));
		shadowOf(toc).clickOnItem(3);
		settle(reader);
		assertEquals("chap3", reader.opf.getCurrentId());
		assertTrue(reader.text.startsWith("#第三章"));
		assertFalse(reader.opf.hasNextPage());
	}

	@Test
	public void fontSizeChangesThePageCount() throws Exception {
		EPubReader reader = open(intent()).get();
		// Page count at the starting font size, to compare with the count after one step larger
		// and one step back.
		int pages = reader.pages.size();
		reader.findViewById(ViewIds.btn_size).performClick();
		assertEquals(View.VISIBLE, reader.layout.getVisibility());
		reader.findViewById(ViewIds.btn_font_big).performClick();
		settle(reader);
		// One step larger gives 26 and one step smaller gives 24, and the page count returns to
		// its first value, so the reader opened at 24 with a step of 2.
		assertEquals(26, reader.fontSize);
		assertTrue(reader.pages.size() > pages);
		assertEquals(String.valueOf(reader.pages.size()), shown(reader, ViewIds.tv_total));
		reader.findViewById(ViewIds.btn_font_small).performClick();
		settle(reader);
		assertEquals(24, reader.fontSize);
		assertEquals(pages, reader.pages.size());
	}

	@Test
	public void theConversionChangesAKnownCharacter() throws Exception {
		EPubReader reader = open(intent()).get();
		// The text begins with the title, so the body is taken after it before the
		// traditional-script sentence is checked.
		String body = reader.text.substring(TITLE.length());
		assertTrue(body.contains("這是一本測試用的書"));
		// the book is zh-TW: the button shows it in zh-CN
		reader.findViewById(ViewIds.btn_translate).performClick();
		settle(reader);
		body = reader.text.substring(TITLE.length());
		assertEquals("zh-CN", reader.language);
		assertTrue(body.contains("这是一本测试用的书"));
		assertFalse(body.contains("書"));
		// the tables are whole: text from outside the sample book converts both ways
		assertEquals("龙飞凤舞，万马奔腾", convert(reader, "龍飛鳳舞，萬馬奔騰", true));
		assertEquals("電腦網絡", convert(reader, "电脑网络", false));
	}

	@Test
	public void aBookWithoutALanguageAsksWhichToShow() throws Exception {
		File opf = new File(AppConfig.appDir, ID + "/OEBPS/content.opf");
		// Removing the dc:language element leaves the book with no declared language, which makes
		// the translate button ask instead of switching.
		Files.writeString(opf.toPath(), Files.readString(opf.toPath()).replace("<dc:language>zh-TW</dc:language>", ""));
		EPubReader reader = open(intent()).get();
		// backing out of the choice leaves the page as it was
		reader.findViewById(ViewIds.btn_translate).performClick();
		// Cancelling the choice must leave the text as it was. The second press then picks item 1,
		// which yields zh-CN.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		settle(reader);
		reader.findViewById(ViewIds.btn_translate).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle(reader);
		assertEquals("zh-CN", reader.language);
		assertTrue(reader.text.contains("这是一本测试用的书"));
	}

	// converts as HtmlParseTask does, one char at a time (toSimplified reads BIG2GBMapping, toTraditional GB2BIGMapping)
	private static String convert(EPubReader reader, String text, boolean fromTraditional) {
		// Each char is converted on its own as a one-element array, so the result depends only on
		// the single-character table entries.
		StringBuilder converted = new StringBuilder();
		for (char c : text.toCharArray())
			converted.append(fromTraditional ? reader.toSimplified(new char[] { c }) : reader.toTraditional(new char[] { c }));
		return converted.toString();
	}

	/**
	 * Checks that the trial dialog is up, accepts it, runs the queued main-looper work, and
	 * expects the reader to finish with RESULT_OK.
	 */
	private static void acceptTrialDialog(EPubReader reader) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
	}

	@Test
	public void theTrialLimitClosesTheReader() throws Exception {
		// With a trial of 2, two forward turns pass without a dialog. The third turn, here back
		// toward page 1, brings up the trial dialog.
		EPubReader reader = open(intent().putExtra("TRIAL", 2)).get();
		swipeTo(reader, reader.displayedPage - 1);
		swipeTo(reader, reader.displayedPage - 1);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		swipeTo(reader, reader.displayedPage + 1);
		acceptTrialDialog(reader);
	}

	@Test
	public void theTrialLimitHoldsAfterAThemeChange() throws Exception {
		ActivityController<EPubReader> controller = open(intent().putExtra("TRIAL", 2));
		EPubReader reader = controller.get();
		swipeTo(reader, reader.displayedPage - 1);
		// The theme button finishes the activity and starts a fresh one; the started intent is
		// kept so the test can reopen the reader.
		reader.findViewById(ViewIds.btn_theme_brown).performClick();
		assertTrue(reader.isFinishing());
		Intent restart = shadowOf(reader).getNextStartedActivity();
		controller.pause().stop().destroy();
		// the reading log has the page turned
		assertEquals(ID + "=1", reader.getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE)
				.getString("log", ""));

		ActivityController<EPubReader> themed = open(restart);
		reader = themed.get();
		// The background colour is now the value expected after the brown theme button.
		assertEquals(EPubConfig.backgroundColor, 0xFFF6EDDB);
		// the page and the turns used are kept
		assertEquals(1, reader.currentPage);
		// One turn was used before the restart, so one more passes. The next one, the third in
		// all, brings the dialog, as in the test above.
		swipeTo(reader, reader.displayedPage - 1);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		swipeTo(reader, reader.displayedPage - 1);
		acceptTrialDialog(reader);
	}

	@Test
	public void aBookWithoutItsOpfOpensEmpty() throws Exception {
		// the container names OEBPS/content.opf, which this package lacks
		assertTrue(new File(AppConfig.appDir, ID + "/OEBPS/content.opf").delete());
		// Built without settle(), since nothing loads: the reader ends with an empty title, no
		// load task and no screens.
		ActivityController<EPubReader> controller = Robolectric.buildActivity(EPubReader.class, intent()).setup();
		EPubReader reader = controller.get();
		assertEquals("", shown(reader, ViewIds.tv_title));
		assertNull(reader.loadTask);
		assertEquals(0, reader.pager.getChildCount());
		// Runs the lifecycle to its end with nothing loaded.
		controller.pause().stop().destroy();
	}
}
