/*
 * Robolectric tests of SubsActivity, the screen where a channel's suggested magazines are checked
 * or unchecked. Each test starts the content server, seeds the magazine database with magazine 102
 * as already subscribed, then opens the activity for the Travel channel. The first two tests wait
 * until the adapter holds three suggestions and loading has ended. They then check the initial
 * selection and thumbnail requests, or drive clicks and the save action and inspect the database,
 * the content notification and the next activity. The last test feeds a suggestion answer to an
 * activity already destroyed.
 */
package com.norbetra.magfree.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.norbetra.magfree.play.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.galleren.AppConfig;
import com.norbetra.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;


@RunWith(RobolectricTestRunner.class)
public class SubsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ContentServer server;

	@Before
	public void setUp() {
		// TestServer.start resets the server's recorded requests, so request counts asserted later
		// cover only the current test.
		server = TestServer.start();
		AppConfig.init(app, "MagV", "free");
		// magazine 102 is already subscribed
		MagzDatabase db = new MagzDatabase(app).open();
		ContentValues values = new ContentValues();
		values.put("mag_id", 102);
		values.put("issue_id", "10207");
		values.put("mag_name", "Home Cooking");
		values.put("icon", "http://img.magz.example/suggest/102.png");
		// The row must exist before the activity is built: the first test expects 102 checked at
		// position 1, and saving later must remove issue 10207.
		db.insert("magazine", values);
		db.close();
	}

	/**
	 * The channel's code "travel" is checked again on the StoryActivity intent after saving.
	 */
	private Intent intent() {
		ChannelData channel = new ChannelData();
		channel.id = 3;
		channel.title = "Travel";
		channel.code = "travel";
		return new Intent(app, SubsActivity.class).putExtra("channel", channel);
	}

	private SubsActivity startWithSuggestions() {
		// setup() takes the activity through create, start and resume; suggestions arrive
		// asynchronously, so waitFor pumps the main looper for up to 10 seconds until all three
		// are in.
		SubsActivity activity = Robolectric.buildActivity(SubsActivity.class, intent()).setup().get();
		assertTrue(waitFor(() -> activity.adapter.getCount() == 3 && !activity.loading, 10000));
		return activity;
	}

	private static MagazineData item(SubsActivity activity, int position) {
		return (MagazineData) activity.adapter.getItem(position);
	}

	@Test
	public void suggestionsShowWithSubscribedOnesChecked() {
		SubsActivity activity = startWithSuggestions();
		GridView grid = (GridView) activity.findViewById(R.id.gv_magazines);

		assertEquals(101, item(activity, 0).id);
		assertFalse(item(activity, 0).selected);
		assertTrue(item(activity, 1).selected);
		assertFalse(item(activity, 2).selected);
		// The grid is not scrolled, so child 1 is the view for position 1, the subscribed 102.
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_check).getVisibility());
		assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.iv_check).getVisibility());
		assertNotNull(activity.actionMode);
		// the thumbnails are loaded from the server
		assertTrue(waitFor(() -> server.requests("http://img.magz.example/suggest/").size() == 3, 10000));
		assertTrue(server.requests("http://api.example/api/suggest.aspx?location=").size() == 1);
	}

	@Test
	public void savingPutsCheckedInAndUncheckedOut() {
		SubsActivity activity = startWithSuggestions();
		GridView grid = (GridView) activity.findViewById(R.id.gv_magazines);

		// Each click toggles an item, leaving only 101 selected, so selectedCount is 1.
		grid.performItemClick(grid.getChildAt(0), 0, 0); // check 101
		grid.performItemClick(grid.getChildAt(1), 1, 1); // uncheck 102
		assertTrue(item(activity, 0).selected);
		assertFalse(item(activity, 1).selected);
		assertEquals(1, activity.selectedCount);

		// The save item is sent straight to the action mode callback, without going through a
		// menu.
		activity.actionModeCallback.onActionItemClicked(activity.actionMode, new RoboMenuItem(R.id.action_subs));

		// A fresh connection reads what saving wrote: 101 and its issue 10105 are added, 102 and
		// 10207 removed, and 103, never checked, stays out.
		MagzDatabase db = new MagzDatabase(app).open();
		assertTrue(db.hasMagazine(101));
		assertFalse(db.hasMagazine(102));
		assertFalse(db.hasMagazine(103));
		assertTrue(db.hasMagazineIssue("10105"));
		assertFalse(db.hasMagazineIssue("10207"));
		db.close();
		// The shadow content resolver records notifications, showing that saving announced a
		// change at MenuData.CONTENT_URI.
		assertTrue(shadowOf(app.getContentResolver()).getNotifiedUris().stream()
				.anyMatch(n -> n.uri.equals(MenuData.CONTENT_URI)));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("travel", ((ChannelData) next.getParcelableExtra("channel")).code);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingBeforeTheSuggestionsAnswer() {
		ActivityController<SubsActivity> controller = Robolectric.buildActivity(SubsActivity.class, intent()).setup();
		SubsActivity activity = controller.get();
		// The activity is destroyed right after setup, possibly before its own suggestions have
		// arrived.
		controller.pause().stop().destroy();
		int shown = activity.adapter.getCount();
		// the list answers after the screen is gone
		new SuggestLoader(activity, "TWN", 0, activity.handler).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, activity.adapter.getCount());
	}
}
