/*
 * Robolectric tests of the region shelves in MainMagV2 and of the view and data classes from
 * com.galleren that they use. Before each test, AppConfig gets the three region XML URLs, the
 * login URL and a four-entry menu (DC, TW, HK, CN). The area preference then decides which
 * region's XML the activity loads. Shelf tests wait until the expected number of IssueView3 tiles
 * all report STATE_LOADED, and they draw the window on every poll. Other tests cover a broken
 * region XML, LoginRunner's answer messages, MagVScrollView's end-of-scroll report, progress
 * receivers of the older tiles, and parcelling of PackageData.
 */
package com.norbetra.magfree.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.norbetra.magfree.play.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galleren.AppConfig;
import com.galleren.CategoryData;
import com.galleren.IssueData;
import com.galleren.IssueIcon;
import com.galleren.IssueItem;
import com.galleren.IssueView;
import com.galleren.IssueView2;
import com.galleren.IssueView3;
import com.galleren.LoginRunner;
import com.galleren.MagVScrollView;
import com.galleren.PackageData;
import com.norbetra.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShelvesTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ContentServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		AppConfig.init(app, "MagV", "free");
		AppConfig.twXmlUrl = "http://xml.magz.example/xml/tw.xml";
		AppConfig.hkXmlUrl = "http://xml.magz.example/xml/hk.xml";
		AppConfig.cnXmlUrl = "http://xml.magz.example/xml/cn.xml";
		AppConfig.autoLogin = "http://api.magz.example/api/login.aspx";
		AppConfig.menuList.clear();
		// The menu order sets the drawer positions: DC 0, TW 1, HK 2, CN 3. The region-switch test
		// depends on position 2 being HK.
		for (String code : new String[] { "DC", "TW", "HK", "CN" })
			AppConfig.menuList.add(DiscoverTest.menu("Magazines", code, code));
	}

	/** Opens the shelves of a region, as the Discover drawer does, and waits until its tiles show their covers. */
	static MainMagV2 open(Context app, String area, int tileCount) {
		// The area is committed before buildActivity so that the new activity loads that region's
		// shelves.
		app.getSharedPreferences(AppConfig.getPrefsName(), 0).edit().putString("area", area).commit();
		MainMagV2 activity = Robolectric.buildActivity(MainMagV2.class).setup().get();
		assertTrue(waitFor(() -> coversShown(activity, tileCount), 15000));
		return activity;
	}

	/**
	 * Draws the whole decor view into an off-screen bitmap. Drawing is skipped while the window
	 * has no size, because Bitmap.createBitmap rejects a zero width or height.
	 */
	static void draw(MainMagV2 activity) {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() > 0 && root.getHeight() > 0)
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The views of that type under view, in drawing order. */
	public static <T extends View> List<T> tiles(View view, Class<T> type, List<T> found) {
		// Searches depth-first. A view that matches is not searched further, so a tile nested
		// inside another tile is not collected.
		if (type.isInstance(view))
			found.add(type.cast(view));
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				tiles(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}

	/**
	 * Each child of ll_gallary is one shelf whose tag is its CategoryData, and the tiles sit below
	 * those shelves.
	 */
	static List<IssueView3> tiles(MainMagV2 activity) {
		return tiles(activity.findViewById(R.id.ll_gallary), IssueView3.class, new ArrayList<IssueView3>());
	}

	// the shelves are drawn as the screen does; a drawn tile queues its cover
	private static boolean coversShown(MainMagV2 activity, int tileCount) {
		// Drawing comes first on every poll, so tiles laid out since the last poll get drawn and
		// queue their covers.
		draw(activity);
		List<IssueView3> tiles = tiles(activity);
		// A different count means the shelves are still being built, or the region returned other
		// issues.
		if (tiles.size() != tileCount)
			return false;
		for (IssueView3 tile : tiles)
			if (tile.loadState != IssueView3.STATE_LOADED)
				return false;
		return true;
	}

	private static List<String> shelves(MainMagV2 activity) {
		ViewGroup gallery = (ViewGroup) activity.findViewById(R.id.ll_gallary);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < gallery.getChildCount(); i++)
			titles.add(((CategoryData) gallery.getChildAt(i).getTag()).title);
		return titles;
	}

	private static List<String> issueIds(MainMagV2 activity) {
		List<String> ids = new ArrayList<String>();
		for (IssueView3 tile : tiles(activity))
			ids.add(((com.galleren.IssueData) tile.getTag()).id);
		return ids;
	}

	@Test
	public void eachRegionShowsItsCategoriesAndIssuesWithCovers() {
		// TW has two shelves and three tiles in display order. Each region is opened in a new
		// activity with its own area preference.
		MainMagV2 tw = open(app, "TW", 3);
		assertEquals(Arrays.asList("Taiwan new issues", "Taiwan audio"), shelves(tw));
		assertEquals(Arrays.asList("1001", "1002", "7001"), issueIds(tw));
		MainMagV2 hk = open(app, "HK", 2);
		assertEquals(Arrays.asList("Hong Kong new issues"), shelves(hk));
		assertEquals(Arrays.asList("2001", "9001"), issueIds(hk));
		MainMagV2 cn = open(app, "CN", 1);
		assertEquals(Arrays.asList("3001"), issueIds(cn));
		// This checks that cover images were actually fetched from the server and not only marked
		// as loaded.
		assertTrue(server.requests("http://img.magz.example/cover/").size() > 0);
	}

	@Test
	public void switchingRegionShowsTheOtherRegionsShelves() {
		MainMagV2 activity = open(app, "TW", 3);
		ListView menu = (ListView) activity.findViewById(R.id.menu_list);
		// The drawer is opened before the click. Position 2 is HK in the menu built in setUp.
		activity.toggleDrawer();
		shadowOf(menu).performItemClick(2);
		assertTrue(waitFor(() -> coversShown(activity, 2), 15000));
		assertEquals(Arrays.asList("2001", "9001"), issueIds(activity));
		// Switching also saves the new area in the preferences.
		assertEquals("HK", app.getSharedPreferences(AppConfig.getPrefsName(), 0).getString("area", null));
	}

	@Test
	public void aRegionXmlThatDoesNotParseIsReportedAndNotKept() {
		// The body stops in the middle of an element, so the XML cannot be parsed.
		server.handle("xml.magz.example", "/xml/tw.xml", request -> ContentServer.Response.ok("<?xml version=\"1.0\"?>\n<DailyNew><Cat"));
		app.getSharedPreferences(AppConfig.getPrefsName(), 0).edit().putString("area", "TW").commit();
		Robolectric.buildActivity(MainMagV2.class).setup();

		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 15000));
		assertEquals(app.getString(R.string.msg_network_access_fail), ShadowToast.getTextOfLatestToast());
		// The unparsable body must not be left in the cache directory as tw.xml.
		assertFalse(new File(app.getCacheDir(), "tw.xml").exists());
	}

	@Test
	public void theLoginAnswerReachesTheHandler() {
		open(app, "CN", 1);
		// Opening the shelves sends the automatic login as a POST.
		assertEquals("POST", server.requests(AppConfig.autoLogin).get(0).method);

		List<Message> answers = new ArrayList<Message>();
		// Each message is copied with Message.obtain(msg), because the Looper recycles the
		// original once handleMessage returns.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(Message.obtain(msg));
			}
		};
		// run() is called on the test thread, and the answer comes back through the main-looper
		// handler, so the test polls for it.
		new LoginRunner(app, AppConfig.autoLogin, null, null, handler).run();
		assertTrue(waitFor(() -> !answers.isEmpty(), 5000));
		Message answer = answers.get(0);
		// The success answer has what 512, arg1 set to the LoginRunner class hash, a UDID, and the
		// server's raw body under DATA.
		assertEquals(512, answer.what);
		assertEquals(LoginRunner.class.hashCode(), answer.arg1);
		assertNotNull(answer.getData().getString("UDID"));
		assertEquals("{\"result\":\"ok\"}", answer.getData().getString("DATA"));

		// a login the server does not answer is reported as failed
		new LoginRunner(app, "http://api.magz.example/api/nologin.aspx", null, null, handler).run();
		assertTrue(waitFor(() -> answers.size() == 2, 5000));
		// The failure is reported with what 1280 and the same arg1 tag.
		assertEquals(1280, answers.get(1).what);
		assertEquals(LoginRunner.class.hashCode(), answers.get(1).arg1);
	}

	@Test
	public void aFastScrollThatStopsAtTheBottomReportsItsEnd() {
		// The view is measured and laid out by hand at 300 × 600 over 2000 px of content, so the
		// bottom scroll position is 2000 − 600 = 1400.
		MagVScrollView shelf = new MagVScrollView(app);
		View shelves = new View(app);
		shelves.setMinimumHeight(2000);
		shelf.addView(shelves);
		shelf.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		shelf.layout(0, 0, 300, 600);
		List<View> ends = new ArrayList<View>();
		shelf.setOnEndScrollListener(ends::add);
		shelf.scrollTo(0, 300);
		// Jumping straight from 300 to the bottom at 1400 reports the end at once, with no looper
		// time passing.
		shelf.scrollTo(0, 1400);
		assertEquals(1400, shelf.getScrollY());
		assertEquals(1, ends.size());
	}

	@Test
	public void aFastDragThatStopsMidwayReportsItsEndOnce() {
		// This time the scroll view is attached to an activity window, so its delayed check runs
		// on the main looper.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MagVScrollView shelf = new MagVScrollView(activity);
		View shelves = new View(activity);
		shelves.setMinimumHeight(4000);
		shelf.addView(shelves);
		activity.setContentView(shelf);
		shadowOf(Looper.getMainLooper()).idle();
		List<View> ends = new ArrayList<View>();
		shelf.setOnEndScrollListener(ends::add);
		shelf.scrollTo(0, 300);
		// Stopping at 700 of 4000 px of content reports nothing yet. The end is reported only
		// after 200 ms of main-looper time with no movement.
		shelf.scrollTo(0, 700);
		assertEquals(0, ends.size());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		assertEquals(1, ends.size());
		// A 5 px move right after the report does not add a second one at once.
		shelf.scrollTo(0, 705);
		assertEquals(1, ends.size());
	}

	@Test
	public void theOlderTilesDrawAndHearDownloadProgressWhileAttached() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The icon is drawn once as a downloaded issue and once after being made editable, so both
		// drawing states run.
		IssueIcon icon = new IssueIcon(activity, null);
		icon.issue = new IssueItem();
		icon.issue.itemId = "1001";
		icon.issue.downloaded = true;
		LinearLayout row = new LinearLayout(activity);
		row.addView(icon, 200, 300);
		row.addView(new IssueView(activity, null));
		row.addView(new IssueView2(activity, null));
		activity.setContentView(row);
		icon.layout(0, 0, 200, 300);
		icon.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
		icon.setEditable(true);
		icon.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));

		Intent progress = new Intent("com.norbetra.UPDATE_PROGRESS");
		List<android.content.BroadcastReceiver> receivers = shadowOf(activity.getApplication()).getReceiversForIntent(progress);
		// While attached, each of the three tiles has a receiver registered for the progress
		// action.
		assertEquals(3, receivers.size());
		assertTrue(!receivers.contains(null));
		// Replacing the content view detaches all three tiles, and their receivers are gone.
		activity.setContentView(new View(activity));
		assertEquals(0, shadowOf(activity.getApplication()).getReceiversForIntent(progress).size());
	}

	@Test
	public void aPackageKeepsItsIssuesThroughAParcel() {
		PackageData pkg = new PackageData();
		pkg.imageUrl = "http://img.magz.example/cover/pkg.jpg";
		IssueData issue = new IssueData();
		issue.id = "1001";
		issue.title = "Taiwan Weekly";
		issue.bookType = "R";
		issue.type = 2;
		issue.free = true;
		pkg.issues.add(issue);
		Parcel parcel = Parcel.obtain();
		pkg.writeToParcel(parcel, 0);
		// The parcel must be rewound to 0 before reading, or CREATOR would start reading at the
		// end of the written data.
		parcel.setDataPosition(0);
		PackageData read = (PackageData) PackageData.CREATOR.createFromParcel(parcel);
		assertEquals(pkg.imageUrl, read.imageUrl);
		IssueData back = read.issues.get(0);
		// All five issue fields are compared in one list, so any field lost in the parcel shows in
		// a single failure.
		assertEquals(Arrays.asList("1001", "Taiwan Weekly", "R", 2, true), Arrays.asList(back.id, back.title, back.bookType, back.type, back.free));
	}
}
