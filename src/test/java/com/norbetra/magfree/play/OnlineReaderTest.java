/*
 * Robolectric tests of ImageOnlineReader2, the paged image reader. It is opened with the same
 * extras the story feed sends and a list of two stories whose pages are numbered straight through:
 * story A has pages 1 to 3 and story B has pages 4 and 5. Page images come from the stub server.
 * The page on screen is identified by its decoded bitmap width, which is 600 plus twice the page
 * number. The tests cover the starting page, edge taps, the result returned on back, story titles
 * and view counting, page audio, the thumbnail grid in EagleOnlineViewer, and decrypting pages
 * when AppConfig.needDecrypt is set.
 */
package com.norbetra.magfree.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.norbetra.magfree.play.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galleren.AppConfig;
import com.galleren.EagleOnlineViewer;
import com.galleren.ImageReaderTest;
import com.galleren.MultiImageView;
import com.norbetra.stub.ContentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OnlineReaderTest {
	/**
	 * Folder of page images for issue 5001 on the stub server. Both stories take their pages from
	 * it.
	 */
	private static final String PAGES = "http://img.magz.example/online/5001/l08oo956l/";
	private final Context app = RuntimeEnvironment.getApplication();
	private ContentServer server;
	private ActivityController<ImageOnlineReader2> controller;

	@Before
	public void setUp() {
		server = TestServer.start();
		// No config is loaded in these tests, so the view-count URL is set by hand after init,
		// before the reader reports story views.
		AppConfig.init(app, "MagV", "free");
		AppConfig.viewerCountUrl = "http://log.magz.example/Android/ViewerCount.aspx";
	}

	@After
	public void tearDown() {
		// needDecrypt is a static shared by every test in the JVM. Resetting it stops the
		// encrypted-page test from changing the others.
		AppConfig.needDecrypt = false;
	}

	/**
	 * Builds the story through fromJson, the same parser the feed uses. pages is a comma-separated
	 * list of file names under link.
	 */
	private static StoryData story(int id, String title, String link, String pages) throws Exception {
		StoryData story = new StoryData();
		story.fromJson(new JSONObject().put("storyID", String.valueOf(id)).put("title", title).put("link", link)
				.put("pages", pages).put("miID", "5001").put("bookType", "L").put("mdID", "1").put("key", "0"));
		return story;
	}

	/** opens the reader as the story feed does, on story storyIndex of the two stories A (pages 1-3) and B (4-5) */
	private ImageOnlineReader2 open(String link, int storyIndex) throws Exception {
		ArrayList<StoryData> stories = new ArrayList<StoryData>();
		stories.add(story(71, "Story A", link, "001.jpg,002.jpg,003.jpg"));
		stories.add(story(72, "Story B", link, "004.jpg,005.jpg"));
		Intent intent = new Intent(app, ImageOnlineReader2.class).putExtra("ID", "5001").putExtra("TYPE", "L")
				.putExtra("FREE", true).putExtra("TRIAL", 100).putExtra("PAID", true).putExtra("ADVERT", true)
				.putExtra("KEEP_LAST", false).putParcelableArrayListExtra("story", stories)
				.putExtra("storyIndex", storyIndex);
		// The controller is kept so that tests can drive pause and window focus later.
		controller = Robolectric.buildActivity(ImageOnlineReader2.class, intent).setup();
		return controller.get();
	}

	/** width of the image shown on the current screen (the served pages are 600 + 2 * page number wide) */
	private static int shownWidth(ImageOnlineReader2 reader) {
		// currentScreen is the pager child index. The method returns -1 until a bitmap is shown,
		// which keeps waitFor polling.
		MultiImageView view = (MultiImageView) reader.pager.getChildAt(reader.currentScreen);
		Drawable drawable = view == null ? null : view.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
	}

	@Test
	public void opensAtTappedStoryFirstPageWithServedImage() throws Exception {
		ImageOnlineReader2 reader = open(PAGES, 1);

		// Story index 1 is Story B, whose first page is page 4 overall: 600 + 2 × 4 = 608. The
		// 0-based currentPage is 3.
		assertTrue(waitFor(() -> shownWidth(reader) == 608, 15000));
		assertEquals(3, reader.currentPage);
		// Every page of both stories gets its own screen: 3 + 2 = 5.
		assertEquals(5, reader.pager.getChildCount());
		assertTrue(server.requests(PAGES + "004.jpg").size() == 1);
	}

	@Test
	public void edgeTapLoadsNextPageAndLeavingReturnsTimes() throws Exception {
		ImageOnlineReader2 reader = open(PAGES, 0);
		assertTrue(waitFor(() -> shownWidth(reader) == 602, 15000));

		// A tap 5 px inside the right edge turns to the next page. That is page 2, so the width is
		// 600 + 2 × 2 = 604.
		ImageReaderTest.tap(reader.pager.getChildAt(0), reader.pagerWidth - 5, 100);
		assertTrue(waitFor(() -> reader.currentPage == 1 && shownWidth(reader) == 604, 15000));

		reader.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(reader).getResultCode());
		// TIMES is expected to count at least the two pages seen here.
		assertTrue(shadowOf(reader).getResultIntent().getIntExtra("TIMES", 0) >= 2);
		controller.pause();
		// Pausing stores the reading time under PERIOD in the app preferences, the value
		// LaunchTest sees uploaded.
		assertTrue(app.getSharedPreferences(AppConfig.getPrefsName(), 0).getLong("PERIOD", 0) > 0);
	}

	@Test
	public void nextStoryShowsItsTitleAndCountsTheView() throws Exception {
		ImageOnlineReader2 reader = open(PAGES, 0);
		assertTrue(waitFor(() -> shownWidth(reader) == 602, 15000));
		TextView message = (TextView) reader.findViewById(R.id.tv_message);

		// Screen 2 is the last page of Story A, so the title message stays hidden there.
		reader.pager.setCurrentScreen(2, true);
		assertTrue(waitFor(() -> reader.currentPage == 2, 5000));
		assertEquals(View.GONE, message.getVisibility());

		// Crossing into Story B shows its title and sends one view count for its story id, 72.
		reader.goNextPage();
		assertTrue(waitFor(() -> reader.currentPage == 3, 5000));
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("Story B", message.getText().toString());
		assertTrue(waitFor(() -> server.requests("http://log.magz.example/Android/ViewerCount.aspx?story_id=72").size() == 1, 5000));
	}

	@Test
	public void pageAudioPlaysFromTheIssueFolder() throws Exception {
		// The path is built from AppConfig.appDir, the issue id and the page name "001".
		// ShadowMediaPlayer needs media info registered for a data source before it will play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.appDir + "/5001/mp3list/mp3/001.mp3"),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
		ImageOnlineReader2 reader = open(PAGES, 0);
		ImageOnlineReader2.accessPlayAudio(reader, "001", 0);
		assertTrue(waitFor(() -> reader.mediaPlayer.isPlaying(), 5000));
	}

	@Test
	public void thumbnailsReturnAPage() throws Exception {
		ImageOnlineReader2 reader = open(PAGES, 0);
		assertTrue(waitFor(() -> shownWidth(reader) == 602, 15000));

		reader.findViewById(R.id.btn_thumbs).performClick();
		// The thumbnail viewer is started for a result and receives the pages array of medium-size
		// image URLs. Its second entry is expected to be the thumbnail for page 001.
		Intent thumbs = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals(EagleOnlineViewer.class.getName(), thumbs.getComponent().getClassName());
		String[] urls = thumbs.getStringArrayExtra("pages");
		assertEquals("http://img.magz.example/online/5001/m/001A.jpg", urls[1]);

		EagleOnlineViewer viewer = Robolectric.buildActivity(EagleOnlineViewer.class, thumbs).setup().get();
		// Five thumbnail requests are expected, one for each page of the two stories.
		assertTrue(waitFor(() -> server.requests("http://img.magz.example/online/5001/m/").size() == 5, 10000));
		GridView grid = (GridView) viewer.findViewById(com.galleren.ViewIds.gv_pages);
		// Item 3 is page index 3, the first page of Story B. Picking it finishes the viewer with
		// that page as its result.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertTrue(viewer.isFinishing());

		// The viewer's result is handed back by hand and window focus is restored. This is needed
		// because activities built separately in Robolectric do not pass results to each other.
		shadowOf(reader).receiveResult(thumbs, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		controller.windowFocusChanged(true);
		// Back in the reader, page index 3 shows at 600 + 2 × 4 = 608.
		assertTrue(waitFor(() -> reader.currentPage == 3 && shownWidth(reader) == 608, 15000));
	}

	@Test
	public void encryptedPagesDecodeWhenNeedDecrypt() throws Exception {
		// Serves each path under /secure/ as the matching /online/ file, encrypted by the stub
		// with 5001, the issue id.
		server.handle("img.magz.example", "/secure/", request -> ContentServer.Response.ok(ContentServer.encrypt(
				Files.readAllBytes(server.file("img.magz.example", request.path.replace("/secure/", "/online/")).toPath()), 5001)));
		AppConfig.needDecrypt = true;

		ImageOnlineReader2 reader = open("http://img.magz.example/secure/5001/l08oo956l/", 0);

		// Seeing the same 602 width as a plain first page shows that the bytes were decrypted into
		// a valid image.
		assertTrue(waitFor(() -> shownWidth(reader) == 602, 15000));
	}
}
