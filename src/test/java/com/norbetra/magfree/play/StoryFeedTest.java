/*
 * Robolectric tests of StoryActivity, the story feed of one channel, and of the reader, web page
 * and guide it starts, all against the stub server. setUp points AppConfig at the stub's channel,
 * magazine and log URLs. openFeed stores the guide and layout preferences, passes the channel
 * through a parcelled intent and waits for the first page. Channel id 9999 opens the collection of
 * stories saved with the collect button, which can be empty, so openFeed does not wait on it. The
 * helpers are package-visible because MagzineTest reuses them through its own instance.
 */
package com.norbetra.magfree.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.etsy.android.grid.StaggeredGridView;
import com.galleren.AppConfig;
import com.norbetra.stub.ContentServer;
import com.norbetra.stub.StoryFeeds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StoryFeedTest {
	/**
	 * Package-private so that MagzineTest can read the server after calling setUp.
	 */
	ContentServer server;
	private Context context;

	@Before
	public void setUp() {
		server = TestServer.start();
		context = RuntimeEnvironment.getApplication();
		AppConfig.init(context, "MagV", "free");
		// as ConfigLoader sets them from the config's ChannelV2, MagChannelV2, ViewerCount and UnitLinkCount
		AppConfig.channelV2Url = "http://xml.magz.example/story/channelV2.aspx";
		AppConfig.magChannelV2Url = "http://xml.magz.example/story/magazineV2.aspx";
		AppConfig.viewerCountUrl = "http://log.magz.example/Android/ViewerCount.aspx";
		AppConfig.unitLinkCount = "http://log.magz.example/Android/LinkCount.aspx";
	}

	/**
	 * Fails the test with "timed out" after 15 seconds instead of returning false.
	 */
	static void waitFor(BooleanSupplier condition) {
		assertTrue("timed out", TestServer.waitFor(condition, 15000));
	}

	static ChannelData channel(int id, String code) {
		ChannelData channel = new ChannelData();
		channel.id = id;
		channel.title = "Headlines";
		channel.code = code;
		return channel;
	}

	StoryActivity openFeed(ChannelData channel, int layout, boolean guideSeen) {
		if (guideSeen)
			context.getSharedPreferences(AppConfig.getPrefsName(), 0).edit().putBoolean("GUIDE", true).commit();
		// Layout 0 is the single-column list and 1 is the staggered grid. The value is read when
		// the feed is created.
		context.getSharedPreferences(AppConfig.getPrefsName(), 0).edit().putInt("layout", layout).commit();
		Intent intent = parcelled(new Intent(context, StoryActivity.class).putExtra("channel", channel));
		StoryActivity activity = Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
		// The collection can be empty, so waiting for a non-empty adapter could only time out
		// there.
		if (channel.id != 9999)
			waitFor(() -> activity.adapter.getCount() > 0);
		return activity;
	}

	/** The card of the feed list that shows the story. */
	static View card(ListView list, int storyId) {
		// Only laid-out children are checked, so the story's card must be on screen.
		// getPositionForView maps each child back to its adapter item.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			Object item = list.getItemAtPosition(list.getPositionForView(child));
			if (item instanceof StoryData && ((StoryData)item).storyId == storyId)
				return child;
		}
		throw new AssertionError("no card for story " + storyId);
	}

	/** The intent as another activity receives it: through a Parcel. */
	static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		// Without this loader, reading the StoryData extras from the rebuilt intent could not find
		// their class.
		received.setExtrasClassLoader(StoryData.class.getClassLoader());
		return received;
	}

	@Test
	public void feedShowsFirstPageAndLoadsNextOnScroll() {
		StoryActivity activity = openFeed(channel(101, "101"), 0, true);
		assertEquals(StoryFeeds.PAGE_SIZE, activity.adapter.getCount());
		assertEquals("Headlines", activity.getTitle().toString());
		// The first page is requested with index 1 and the next with index 2.
		assertEquals("1", server.requests("http://xml.magz.example/story/channelV2.aspx").get(0).param("index"));
		assertTrue(activity.listView.getChildCount() > 0);

		// Selecting the last item brings the list to its end, which starts loading the next page.
		activity.listView.setSelection(activity.adapter.getCount() - 1);
		waitFor(() -> activity.adapter.getCount() == 2 * StoryFeeds.PAGE_SIZE);
		assertEquals("2", server.requests("http://xml.magz.example/story/channelV2.aspx").get(1).param("index"));
		// The stub's channel 101 still reports more stories after its second page.
		assertTrue(activity.hasMore);
	}

	@Test
	public void gridAndListBothShowTheStories() {
		StoryActivity activity = openFeed(channel(101, "101"), 1, true);
		RelativeLayout content = (RelativeLayout)activity.findViewById(R.id.content_view);
		assertTrue(content.getChildAt(0) instanceof StaggeredGridView);
		waitFor(() -> ((ViewGroup)content.getChildAt(0)).getChildCount() > 0);

		// Choosing single column swaps the grid for a ListView and stores layout 0.
		shadowOf(activity).clickMenuItem(R.id.action_single_column);
		assertTrue(content.getChildAt(0) instanceof ListView);
		waitFor(() -> activity.listView.getChildCount() > 0);
		assertEquals(0, context.getSharedPreferences(AppConfig.getPrefsName(), 0).getInt("layout", 1));
		assertEquals(StoryFeeds.PAGE_SIZE, activity.listView.getCount());
	}

	@Test
	public void plusCollectsTheStoryAndTrashRemovesIt() {
		StoryActivity feed = openFeed(channel(101, "101"), 0, true);
		card(feed.listView, 7001).findViewById(R.id.btn_collect).performClick();
		// The plus button saves story 7001 in the local database, which the collection then lists.
		assertTrue(feed.dbHelper.hasStory("7001"));

		StoryActivity collection = openFeed(channel(9999, null), 0, true);
		assertEquals(1, collection.adapter.getCount());
		assertEquals("City lights after dark", ((StoryData)collection.adapter.getItem(0)).title);
		waitFor(() -> collection.listView.getChildCount() > 0);
		View trash = card(collection.listView, 7001).findViewById(R.id.btn_collect);
		// In the collection the same button shows the trash icon.
		assertEquals(R.drawable.icon_trash_blue, shadowOf(((android.widget.ImageButton)trash).getDrawable()).getCreatedFromResId());
		trash.performClick();
		// Removing asks for confirmation first, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, collection.adapter.getCount());
		assertFalse(collection.dbHelper.hasStory("7001"));
		// The empty view appears once the last saved story is removed.
		assertEquals(View.VISIBLE, collection.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void photoOpensTheReaderWithTheStoryPages() {
		StoryActivity activity = openFeed(channel(101, "101"), 0, true);
		card(activity.listView, 7001).findViewById(R.id.photo).performClick();
		Intent intent = parcelled(shadowOf(activity).getNextStartedActivity());
		assertEquals(ImageOnlineReader2.class.getName(), intent.getComponent().getClassName());
		assertEquals("5001", intent.getStringExtra("ID"));
		ArrayList<StoryData> stories = intent.getParcelableArrayListExtra("story");
		StoryData story = stories.get(intent.getIntExtra("storyIndex", -1));
		assertEquals(7001, story.storyId);
		// Each page id is the full URL: the story's link folder plus the page file name.
		assertEquals("http://img.magz.example/online/5001/l08oo956l/001.jpg", story.pages.get(0).pageId);
		// Opening a story also reports a view count for it.
		waitFor(() -> !server.requests("http://log.magz.example/Android/ViewerCount.aspx?story_id=7001").isEmpty());
		assertFalse(Robolectric.buildActivity(ImageOnlineReader2.class, intent).setup().get().isFinishing());
	}

	@Test
	public void buyOpensTheWebPageOnTheLink() {
		StoryActivity activity = openFeed(channel(101, "101"), 0, true);
		card(activity.listView, 7002).findViewById(R.id.btn_buy).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(StoryWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://shop.magz.example/buy/7002.html", intent.getStringExtra("url"));
		waitFor(() -> !server.requests("http://log.magz.example/Android/LinkCount.aspx?story_id=7002").isEmpty());
		// Every request to the link-count URL carries LinkType, here "buy".
		assertEquals("buy", server.requests("http://log.magz.example/Android/LinkCount.aspx").get(0).param("LinkType"));
		StoryWebView web = Robolectric.buildActivity(StoryWebView.class, intent).setup().get();
		assertEquals("http://shop.magz.example/buy/7002.html", shadowOf((android.webkit.WebView)web.findViewById(R.id.wv_advert)).getLastLoadedUrl());
	}

	@Test
	public void aRecycledCardShowsNoPhotoForAStoryWithoutOne() {
		StoryActivity activity = openFeed(channel(101, "101"), 0, true);
		// Builds the row for item 0, then reuses it for item 1 after clearing item 1's imageUrl.
		// The reused photo must drop item 0's tag and drawable rather than keep the old picture.
		View row = activity.adapter.getView(0, null, activity.listView);
		activity.stories.get(1).imageUrl = "";
		activity.adapter.getView(1, row, activity.listView);
		ImageView photo = (ImageView)row.findViewById(R.id.photo);
		assertNull(photo.getTag());
		assertNull(photo.getDrawable());
	}

	@Test
	public void aFeedEntryWithoutStoryIdIsNotShown() {
		// The only entry has no storyID, and the feed leaves it out.
		server.handle("xml.magz.example", "/story/channelV2.aspx", request -> ContentServer.Response.ok(
				"{\"index\":\"1\",\"count\":\"1\",\"hasMore\":\"No\",\"entries\":[{\"title\":\"No id\",\"mdID\":\"301\",\"key\":\"0\"}]}"));
		context.getSharedPreferences(AppConfig.getPrefsName(), 0).edit().putBoolean("GUIDE", true).commit();
		Intent intent = parcelled(new Intent(context, StoryActivity.class).putExtra("channel", channel(101, "101")));
		StoryActivity activity = Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
		// Waits for both the request and the end of loading, because a count of 0 also holds
		// before the response arrives.
		waitFor(() -> !server.requests("http://xml.magz.example/story/channelV2.aspx").isEmpty() && !activity.loading);
		assertEquals(0, activity.adapter.getCount());
	}

	@Test
	public void aClosedFeedStopsDrainingTheCoverQueue() {
		context.getSharedPreferences(AppConfig.getPrefsName(), 0).edit().putBoolean("GUIDE", true).commit();
		Intent intent = parcelled(new Intent(context, StoryActivity.class).putExtra("channel", channel(9999, null)));
		// The collection feed is created and destroyed at once. A second of looper time later, a
		// tile queued in ViewQueue is still in MODE_NORMAL, so nothing has processed it.
		Robolectric.buildActivity(StoryActivity.class, intent).setup().destroy();
		ChannelData data = channel(101, "101");
		data.imageUrls = new String[] { "http://img.magz.example/channel/news.png" };
		ChannelView tile = new ChannelView(context, data);
		ViewQueue.enqueue(tile);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ChannelView.MODE_NORMAL, tile.state);
		// ViewQueue is static, so the tile is cleared out to keep it from affecting later tests.
		ViewQueue.clear();
	}

	@Test
	public void guideShowsOnTheFirstVisitOnly() {
		// With guideSeen false, the first visit starts StoryGuideActivity.
		StoryActivity first = openFeed(channel(101, "101"), 0, false);
		Intent intent = shadowOf(first).getNextStartedActivity();
		assertEquals(StoryGuideActivity.class.getName(), intent.getComponent().getClassName());
		StoryGuideActivity guide = Robolectric.buildActivity(StoryGuideActivity.class, intent).setup().get();
		// btn_know closes the guide.
		guide.findViewById(R.id.btn_know).performClick();
		assertTrue(guide.isFinishing());

		StoryActivity second = openFeed(channel(101, "101"), 0, false);
		// A second open, again without presetting GUIDE, starts no guide this time.
		assertNull(shadowOf(second).getNextStartedActivity());
	}
}
