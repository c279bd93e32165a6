/*
 * Robolectric tests for the issue shelf (MainMagV2), its tiles (IssueView3) and
 * ZipDownloadService, run against the stub ContentServer that setUp starts and that single tests
 * re-route with handle() per host and path. A download test taps a tile, takes the service intent
 * the shelf started, builds the service from it by hand, then polls tile fields and files under
 * AppConfig.appDir or storageRoot until the work on other threads settles. AppConfig is static, so
 * setUp resets its fields before every test. The later tests check the issue content provider and
 * the cover and image loaders, which cache under AppConfig.cacheDir and resume from ".part" files
 * when a server ignores Range.
 */
package com.galleren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.norbetra.magfree.play.MainMagV2;
import com.norbetra.magfree.play.R;
import com.norbetra.magfree.play.ShelvesTest;
import com.norbetra.magfree.play.TestServer;
import com.norbetra.secure.SecurityUtils;
import com.norbetra.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DownloadTest {
	/**
	 * The Robolectric application: tests read its shared preferences and, through its shadow, the
	 * broadcasts sent during a test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private ContentServer server;

	@Before
	public void setUp() throws IOException {
		// Each test gets the server fresh from TestServer.start; a test changes its answers only
		// through handle().
		server = TestServer.start();
		AppConfig.init(app, "MagV", "free");
		AppConfig.twXmlUrl = "http://xml.magz.example/xml/tw.xml";
		AppConfig.autoLogin = "http://api.magz.example/api/login.aspx";
		// menuList is a static list, so it is cleared here or its entries would carry into the
		// next test.
		AppConfig.menuList.clear();
		// commit() writes synchronously, so "area" is already stored when shelves() builds the
		// activity.
		app.getSharedPreferences(AppConfig.getPrefsName(), 0).edit().putString("area", "TW").commit();
	}

	/**
	 * Returns false on a 15 s timeout instead of failing, which is why each call sits inside
	 * assertTrue.
	 */
	private static boolean waitFor(BooleanSupplier condition) {
		return TestServer.waitFor(condition, 15000);
	}

	/**
	 * Scans every IssueView3 under the view, as collected by ShelvesTest.tiles, and returns the
	 * first whose issue id matches, or null if none does.
	 */
	private static IssueView3 find(View view, String id) {
		for (IssueView3 tile : ShelvesTest.tiles(view, IssueView3.class, new ArrayList<IssueView3>()))
			if (tile.issue.id.equals(id))
				return tile;
		return null;
	}

	/** The Taiwan shelves, and the tile of that issue once it shows. */
	private static IssueView3 tile(MainMagV2 shelves, String id) {
		// One-element array so the lambda can store the tile it found; after a successful wait it
		// holds the match from the last poll.
		IssueView3[] tile = new IssueView3[1];
		assertTrue(waitFor(() -> (tile[0] = find(shelves.findViewById(R.id.ll_gallary), id)) != null));
		return tile[0];
	}

	private static MainMagV2 shelves() {
		// setup() takes the activity through create, start and resume, so the shelf starts loading
		// at once.
		return Robolectric.buildActivity(MainMagV2.class).setup().get();
	}

	/** Taps the tile; the download it asks for runs in the service. */
	private static ServiceController<ZipDownloadService> download(MainMagV2 shelves, IssueView3 tile) {
		// On a tile with nothing on disk the click starts ZipDownloadService; FLAG 0 asks for a
		// download, against FLAG 1 for the stop in aStopLeavesNoPackage.
		tile.performClick();
		Intent intent = shadowOf(shelves).getNextStartedService();
		assertEquals(0, intent.getIntExtra("FLAG", -1));
		assertEquals(tile.issue.id, intent.getStringExtra("ISSUE_ID"));
		assertEquals(tile.issue.zipUrl, intent.getStringExtra("ISSUE_URL"));
		// The service is run from the very intent the shelf sent, with startId 1; a later stop
		// command goes to this instance with startId 2.
		return Robolectric.buildService(ZipDownloadService.class, intent).create().startCommand(0, 1);
	}

	private static void write(File file) throws IOException {
		// Parents are made first because createNewFile throws when the directory is missing; an
		// empty file is enough, as the tests only look for it.
		file.getParentFile().mkdirs();
		file.createNewFile();
	}

	@Test
	public void aDownloadShowsProgressAndEndsUnpackedWhereTheReaderLooks() {
		MainMagV2 shelves = shelves();
		IssueView3 tile = tile(shelves, "1001");
		assertEquals(IssueView3.STATUS_WAITING, tile.status);
		download(shelves, tile);
		// The service reports on its own thread, so the DONE state and the mask being hidden are
		// polled for, not asserted at once.
		assertTrue(waitFor(() -> tile.status == IssueView3.STATUS_DONE));
		assertEquals(100, tile.progressBar.getProgress());
		assertTrue(waitFor(() -> tile.maskView.getVisibility() == View.GONE));
		// A finished issue is unpacked into appDir/<id>/ and its zip is removed.
		assertTrue(new File(AppConfig.appDir, "1001/01.png").isFile());
		assertTrue(new File(AppConfig.appDir, "1001/02.png").isFile());
		assertFalse(new File(AppConfig.appDir, "1001.zip").exists());
	}

	@Test
	public void aStopLeavesNoPackage() throws Exception {
		// the package comes in two halves; the second waits until the user has stopped
		byte[] zip = ContentServer.zip(server.file("dl.magz.example", "/zip/1001.zip"), "", 1001, null);
		CountDownLatch stopped = new CountDownLatch(1);
		server.handle("dl.magz.example", "/zip/1001.zip", request -> {
			// Three answers: a request without Range gets the whole package; a Range starting at
			// byte 0 gets the first half as 206; any other range, the resume, blocks until the
			// stop is delivered or 10 s pass, then gets the whole file.
			String range = request.header("Range");
			if (range == null)
				return ContentServer.Response.ok(zip);
			if (range.startsWith("bytes=0-")) {
				byte[] half = new byte[zip.length / 2];
				System.arraycopy(zip, 0, half, 0, half.length);
				return new ContentServer.Response(206, half, "application/zip");
			}
			try {
				stopped.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			return ContentServer.Response.ok(zip);
		});
		MainMagV2 shelves = shelves();
		IssueView3 tile = tile(shelves, "1001");
		ServiceController<ZipDownloadService> service = download(shelves, tile);
		// The second click has to come after DOWNLOADING, or it would be read as another start
		// rather than a stop.
		assertTrue(waitFor(() -> tile.status == IssueView3.STATUS_DOWNLOADING));

		tile.performClick();
		// The tile turns STOPPED on the click itself, before the service has heard of it.
		assertEquals(IssueView3.STATUS_STOPPED, tile.status);
		Intent stop = shadowOf(shelves).getNextStartedService();
		assertEquals(1, stop.getIntExtra("FLAG", -1));
		// The stop goes to the running instance with startId 2; only after it is the latch
		// released, so the blocked resume request finishes after the stop.
		service.get().onStartCommand(stop, 0, 2);
		stopped.countDown();

		// After the stop the tile is back to WAITING and neither the unpacked folder nor the zip
		// remain.
		assertTrue(waitFor(() -> tile.status == IssueView3.STATUS_WAITING));
		assertFalse(new File(AppConfig.appDir, "1001").exists());
		assertFalse(new File(AppConfig.appDir, "1001.zip").exists());
	}

	@Test
	public void aDownloadedImageIssueOpensImageReader2WithItsIdAndDirection() throws IOException {
		// A page file already under appDir/1001 makes the tile count as downloaded, so the click
		// opens a reader rather than starting a download.
		write(new File(AppConfig.appDir, "1001/01.png"));
		MainMagV2 shelves = shelves();
		tile(shelves, "1001").performClick();
		Intent intent = shadowOf(shelves).getNextStartedActivity();
		assertEquals(ImageReader2.class.getName(), intent.getComponent().getClassName());
		assertEquals("1001", intent.getStringExtra("ID"));
		assertEquals("L", intent.getStringExtra("TYPE"));
		assertTrue(intent.getBooleanExtra("FREE", false));
	}

	@Test
	public void aPdfIssueOpensMuPDFReader() throws IOException {
		MainMagV2 shelves = shelves();
		IssueView3 tile = tile(shelves, "1002");
		download(shelves, tile);
		assertTrue(waitFor(() -> tile.status == IssueView3.STATUS_DONE));
		// A PDF issue is kept whole as storageRoot/<id>.pdf, not unpacked under appDir.
		assertTrue(new File(AppConfig.storageRoot, "1002.pdf").isFile());

		tile.performClick();
		Intent intent = shadowOf(shelves).getNextStartedActivity();
		assertEquals(MuPDFReader.class.getName(), intent.getComponent().getClassName());
		assertEquals("1002", intent.getStringExtra("ID"));
		assertEquals("R", intent.getStringExtra("TYPE"));
	}

	@Test
	public void aPdfIssueTheServerLacksFailsToDownload() {
		MainMagV2 shelves = shelves();
		IssueView3 tile = tile(shelves, "1002");
		// The URL is pointed at a path the stub does not serve.
		tile.issue.zipUrl = "http://dl.magz.example/zip/1009.pdf";
		download(shelves, tile);
		// Failure shows as a broadcast with PROGRESS -1; the default of 0 keeps broadcasts without
		// that extra from matching.
		assertTrue(waitFor(() -> shadowOf((Application) app).getBroadcastIntents().stream()
				.anyMatch(progress -> progress.getIntExtra("PROGRESS", 0) == -1)));
		assertEquals(IssueView3.STATUS_WAITING, tile.status);
		assertFalse(new File(AppConfig.storageRoot, "1002.pdf").exists());
	}

	@Test
	public void deleteRemovesTheFiles() throws IOException {
		// The issue holds files in nested folders, so the delete must remove the tree, not just
		// one level.
		write(new File(AppConfig.appDir, "7001/7001/01.png"));
		write(new File(AppConfig.appDir, "7001/mp3list/list.txt"));
		MainMagV2 shelves = shelves();
		tile(shelves, "7001");
		// With the delete menu item chosen, a tap on the tile asks for confirmation instead of
		// opening the issue.
		shadowOf(shelves).clickMenuItem(R.id.action_delete);
		shadowOf(Looper.getMainLooper()).idle();
		// The tile is looked up again after the menu change, and its click brings up the dialog.
		IssueView3 tile = tile(shelves, "7001");
		tile.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Voice Weekly?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(AppConfig.appDir, "7001").exists());
		// The comparison is by identity: the shelf puts a new tile object in place of the deleted
		// one.
		assertTrue(waitFor(() -> find(shelves.findViewById(R.id.ll_gallary), "7001") != tile));
		assertEquals(IssueView3.STATUS_WAITING, tile(shelves, "7001").status);
	}

	@Test
	public void theProviderRoundTripsARow() {
		Robolectric.setupContentProvider(MagVContentProvider.class, MagVContentProvider.AUTHORITY);
		ContentResolver resolver = app.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("issue_id", 1001);
		values.put("xml", "<Issue/>");
		// insert returns null on failure, so a non-null URI shows the row went in.
		assertTrue(resolver.insert(IssueTable.CONTENT_URI, values) != null);

		// The id appended to the table URI addresses that one row for update, query and delete.
		Uri issue = Uri.withAppendedPath(IssueTable.CONTENT_URI, "1001");
		values.put("xml", "<Issue>1</Issue>");
		assertEquals(1, resolver.update(issue, values, null, null));
		Cursor cursor = resolver.query(issue, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("<Issue>1</Issue>", cursor.getString(cursor.getColumnIndex("xml")));
		cursor.close();

		assertEquals(1, resolver.delete(issue, null, null));
		// After the delete the whole table is queried, and no row is left.
		cursor = resolver.query(IssueTable.CONTENT_URI, null, null, null, null);
		assertEquals(0, cursor.getCount());
		cursor.close();
	}

	/** The cover file that answers the URL (its query aside). */
	private byte[] cover(String url) throws IOException {
		// URI.getPath drops the query, so "red.png?1", "?2" and "?3" all read the same red.png.
		return Files.readAllBytes(server.file("img.magz.example", URI.create(url).getPath()).toPath());
	}

	private static byte[] cached(String url) throws IOException {
		// The cache file is named by getMD5String of the full URL, query included, so each "?n"
		// URL has an entry of its own.
		return Files.readAllBytes(new File(AppConfig.cacheDir, SecurityUtils.getMD5String(url)).toPath());
	}

	/** Runs the download on a thread of its own; false when it has not ended within 10 s. */
	private static boolean ends(Runnable download) throws InterruptedException {
		// Daemon, so a download that never returns cannot keep the test JVM alive; join waits at
		// most 10 s and isAlive then tells whether it ended.
		Thread thread = new Thread(download);
		thread.setDaemon(true);
		thread.start();
		thread.join(10000);
		return !thread.isAlive();
	}

	@Test
	public void coversSentWithoutALengthAreCached() throws IOException {
		// Every cover is served without a length; both loaders must still write the full bytes to
		// the cache.
		server.handle("img.magz.example", "/cover/", request -> ContentServer.Response.unsized(cover(request.url)));
		String red = "http://img.magz.example/cover/red.png", blue = "http://img.magz.example/cover/blue.png";
		new CoverImageLoadTask(null).loadCover(red);
		new CoverImageTask(null).loadCover(blue);
		assertArrayEquals(cover(red), cached(red));
		assertArrayEquals(cover(blue), cached(blue));
	}

	@Test
	public void imagesLeftHalfDoneEndWholeWhenTheServerIgnoresRange() throws Exception {
		// a plain request gets the length; a ranged one gets the whole image again, sent without a length
		server.handle("img.magz.example", "/cover/", request -> request.header("Range") == null ? null
				: ContentServer.Response.unsized(cover(request.url)));
		String[] urls = { "http://img.magz.example/cover/red.png?1", "http://img.magz.example/cover/red.png?2",
				"http://img.magz.example/cover/red.png?3" };
		// Each URL gets a ".part" with the first half of its image, named like its cache entry
		// plus ".part".
		for (String url : urls) // an earlier try stored the first half
			Files.write(new File(AppConfig.cacheDir, SecurityUtils.getMD5String(url) + ".part").toPath(),
					Arrays.copyOf(cover(url), cover(url).length / 2));
		// isNetworkAvailable is forced true so the task goes to the network; each task runs under
		// ends() so a hang fails the test instead of blocking it.
		assertTrue(ends(() -> new ImageDownloadTask(null) {
			@Override
			public boolean isNetworkAvailable() {
				return true;
			}
		}.downloadImage(urls[0])));
		assertTrue(ends(() -> new IssueIconDownloadTask(null) {
			@Override
			public boolean isNetworkAvailable() {
				return true;
			}
		}.downloadImage(urls[1])));
		assertTrue(ends(() -> new IssueViewImageTask(null) {
			@Override
			public boolean isNetworkAvailable() {
				return true;
			}
		}.downloadImage(urls[2])));
		// Each cached file must equal the whole image, not the kept half with the resent whole
		// appended.
		for (String url : urls)
			assertArrayEquals(cover(url), cached(url));
	}

	@Test
	public void aPackageLeftHalfDoneEndsWholeWhenTheServerIgnoresRange() throws Exception {
		byte[] zip = ContentServer.zip(server.file("dl.magz.example", "/zip/1001.zip"), "", 1001, null);
		// Plain requests get the sized package; a ranged resume gets the whole package again with
		// no length.
		server.handle("dl.magz.example", "/zip/1001.zip", request -> request.header("Range") == null
				? ContentServer.Response.ok(zip) : ContentServer.Response.unsized(zip));
		// Half the package left as 1001.zip.part, as after a broken earlier download.
		Files.write(new File(AppConfig.appDir, "1001.zip.part").toPath(), Arrays.copyOf(zip, zip.length / 2));
		MainMagV2 shelves = shelves();
		IssueView3 tile = tile(shelves, "1001");
		download(shelves, tile);
		assertTrue(waitFor(() -> tile.status == IssueView3.STATUS_DONE));
		assertTrue(new File(AppConfig.appDir, "1001/01.png").isFile());
	}
}
