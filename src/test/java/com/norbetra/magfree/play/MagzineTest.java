/*
 * Robolectric tests of MagzineActivity, the screen for a single magazine issue. They reach it the
 * way a user does: open story channel 101 through StoryFeedTest, tap a story's magazine cover,
 * then build the activity from the started intent after a parcel round trip. The tests check the
 * first page of the issue's stories and its header, loading the second page on scroll, the slogan
 * link, and opening a story in ImageOnlineReader2.
 */
package com.norbetra.magfree.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norbetra.stub.ContentServer;
import com.norbetra.stub.StoryFeeds;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagzineTest {
	/**
	 * This instance is not run as a test. It supplies the server setup, the feed opening and the
	 * static helpers, and its setUp must run first so both classes share one server.
	 */
	private final StoryFeedTest feedTest = new StoryFeedTest();
	private ContentServer server;

	@Before
	public void setUp() {
		feedTest.setUp();
		server = feedTest.server;
	}

	/** Opens the feed, taps the magazine cover of a Travel Weekly story and opens the issue it asks for. */
	private MagzineActivity openIssue() {
		// Layout 0 is the single-column list. Passing guideSeen true keeps the guide activity from
		// being started ahead of the tap.
		StoryActivity feed = feedTest.openFeed(StoryFeedTest.channel(101, "101"), 0, true);
		StoryFeedTest.card(feed.listView, 7001).findViewById(R.id.magzine_cover).performClick();
		Intent intent = StoryFeedTest.parcelled(shadowOf(feed).getNextStartedActivity());
		assertEquals(MagzineActivity.class.getName(), intent.getComponent().getClassName());
		MagzineActivity activity = Robolectric.buildActivity(MagzineActivity.class, intent).setup().get();
		// The issue loads asynchronously, so the test waits until its first page of stories is in
		// the adapter.
		StoryFeedTest.waitFor(() -> activity.adapter.getCount() > 0);
		return activity;
	}

	@Test
	public void issueStoriesAndHeaderShow() {
		MagzineActivity activity = openIssue();
		assertEquals(StoryFeeds.PAGE_SIZE, activity.adapter.getCount());
		// The issue request carries miid 5001, the issue id that the tapped card points to.
		assertEquals("5001", server.requests("http://xml.magz.example/story/magazineV2.aspx").get(0).param("miid"));
		assertEquals("Travel Weekly No. 12", activity.getTitle().toString());
		TextView slogan = (TextView)activity.findViewById(R.id.tv_slogan);
		assertEquals("Travel Weekly: the world in your pocket", slogan.getText().toString());
		assertEquals("Travel Weekly No. 12", ((TextView)activity.findViewById(R.id.issue)).getText().toString());
	}

	@Test
	public void scrollingLoadsTheSecondPage() {
		MagzineActivity activity = openIssue();
		activity.listView.setSelection(activity.listView.getCount() - 1);
		// 14 stories in all means the second page has arrived. It is the last page of this issue,
		// so hasMore turns false.
		StoryFeedTest.waitFor(() -> activity.adapter.getCount() == 14);
		assertEquals("2", server.requests("http://xml.magz.example/story/magazineV2.aspx").get(1).param("index"));
		assertFalse(activity.hasMore);
	}

	@Test
	public void sloganOpensItsLink() {
		MagzineActivity activity = openIssue();
		activity.findViewById(R.id.tv_slogan).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.magz.example/travel-weekly.html", intent.getDataString());
	}

	@Test
	public void storyPhotoOpensTheReader() {
		MagzineActivity activity = openIssue();
		// card() only searches laid-out children, so the test waits until more than one row is on
		// screen before looking for story 7301.
		StoryFeedTest.waitFor(() -> activity.listView.getChildCount() > 1);
		StoryFeedTest.card(activity.listView, 7301).findViewById(R.id.photo).performClick();
		Intent intent = StoryFeedTest.parcelled(shadowOf(activity).getNextStartedActivity());
		assertEquals(ImageOnlineReader2.class.getName(), intent.getComponent().getClassName());
		ArrayList<StoryData> stories = intent.getParcelableArrayListExtra("story");
		// storyIndex must index the passed list at the tapped story.
		assertEquals(7301, stories.get(intent.getIntExtra("storyIndex", -1)).storyId);
		assertFalse(Robolectric.buildActivity(ImageOnlineReader2.class, intent).setup().get().isFinishing());
	}
}
