/*
 * Tests MainActivity, with AppConfig set up as "MagV", "free", against the content server. It
 * covers the discover channels fetched from a JSON address on that server and a drawer of three
 * menu items set up here. startWithChannels() waits until six channel tiles are shown with their
 * covers. Tests then check the titles, a reply sent without a length, a tile opening
 * StoryActivity, a region item opening MainMagV2, Parcel round trips of ChannelData and MenuData,
 * and the drawer's message when offline.
 */
package com.norbetra.magfree.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.galleren.AppConfig;
import com.norbetra.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DiscoverTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Handle on the running server, used to replace how it answers a path.
	 */
	private ContentServer server;

	@Before
	public void setUp() {
		// Server first, then config, whose fields are overwritten below for the test.
		server = TestServer.start();
		AppConfig.init(app, "MagV", "free");
		AppConfig.discoverMainUrl = "http://xml.magz.example/discover/main.json";
		// The drawer is rebuilt from these three entries: index 0 Discover, 1 Taiwan (TW), 2 Hong
		// Kong (HK).
		AppConfig.menuList.clear();
		AppConfig.menuList.add(menu("Discover", "Discover", "DC"));
		AppConfig.menuList.add(menu("Magazines", "Taiwan", "TW"));
		AppConfig.menuList.add(menu("Magazines", "Hong Kong", "HK"));
	}

	/**
	 * Package-visible so other tests can build menu entries; the icon URL and package name are
	 * left empty.
	 */
	static MenuData menu(String header, String label, String code) {
		MenuData data = new MenuData();
		data.header = header;
		data.label = label;
		data.iconUrl = "";
		data.code = code;
		data.packageName = "";
		return data;
	}

	/**
	 * Collects every ChannelView under the window. It returns an empty list while any tile other
	 * than id 9999 still lacks a cover drawable, so a size check waits for the covers as well as
	 * the tiles.
	 */
	private static List<ChannelView> tilesWithCovers(MainActivity activity) {
		List<ChannelView> tiles = ShelvesTest.tiles(activity.getWindow().getDecorView(), ChannelView.class, new ArrayList<ChannelView>());
		for (ChannelView tile : tiles)
			if (tile.getChannelData().id != 9999 && tile.coverView.getDrawable() == null)
				return new ArrayList<ChannelView>();
		return tiles;
	}

	private MainActivity startWithChannels() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Six tiles with covers must appear within 15 seconds, or the test fails.
		assertTrue(TestServer.waitFor(() -> tilesWithCovers(activity).size() == 6, 15000));
		return activity;
	}

	@Test
	public void showsTheServedChannelsWithTitlesAndCovers() {
		MainActivity activity = startWithChannels();

		List<String> titles = new ArrayList<String>();
		for (ChannelView tile : ShelvesTest.tiles(activity.getWindow().getDecorView(), ChannelView.class, new ArrayList<ChannelView>()))
			titles.add(((TextView) tile.findViewById(R.id.channel_title)).getText().toString());
		assertEquals(Arrays.asList("Travel", "Headlines", "Food", "Style", "Tech", "My collection"), titles);
		assertEquals(ChannelView.MODE_COVER_UPDATED, tilesWithCovers(activity).get(0).state);
	}

	@Test
	public void channelsServedWithoutALengthShow() {
		// Serves the same files from the server's store as an unsized response, with no length
		// given. The test passes only if the six tiles with covers still appear.
		server.handle("xml.magz.example", "/discover/", request -> ContentServer.Response.unsized(Files.readAllBytes(server.file("xml.magz.example", request.path).toPath())));
		startWithChannels();
	}

	@Test
	public void tileOpensStoryActivityWithThatChannel() {
		MainActivity activity = startWithChannels();

		tilesWithCovers(activity).get(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(StoryActivity.class.getName(), intent.getComponent().getClassName());
		ChannelData channel = intent.getParcelableExtra("channel");
		// Writing the channel through a Parcel and reading it back checks that its Parcelable code
		// keeps id, title and code; the second tile is channel 101, Headlines.
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(channel, 0);
		parcel.setDataPosition(0);
		ChannelData sent = parcel.readParcelable(ChannelData.class.getClassLoader());
		assertEquals(101, sent.id);
		assertEquals("Headlines", sent.title);
		assertEquals("101", sent.code);
	}

	@Test
	public void regionItemOpensTheShelvesWithTheRegionStored() {
		// No wait for channels here, because the drawer's items come from AppConfig.menuList.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) activity.findViewById(R.id.menu_list);
		assertEquals(3, menu.getAdapter().getCount());

		// Position 2 is the Hong Kong entry. The next activity may start later, so the test polls
		// for up to 5 seconds.
		menu.performItemClick(null, 2, 0);
		assertTrue(TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
		assertEquals(MainMagV2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("HK", app.getSharedPreferences("MagVPrefs", 0).getString("area", null));
	}

	@Test
	public void aMenuItemKeepsItsFieldsThroughAParcel() {
		MenuData item = AppConfig.menuList.get(2);
		// A non-empty package name is set so that the round trip checks this field with real
		// content.
		item.packageName = "com.norbetra.magfree.play";
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(item, 0);
		parcel.setDataPosition(0);
		MenuData sent = parcel.readParcelable(MenuData.class.getClassLoader());
		assertEquals("Hong Kong", sent.label);
		assertEquals("HK", sent.code);
		assertEquals("com.norbetra.magfree.play", sent.packageName);
	}

	@Test
	public void offlineTheDrawerSaysSo() {
		// Clearing the active network makes the device look offline to the activity.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		((ListView) activity.findViewById(R.id.menu_list)).performItemClick(null, 1, 0);
		// Picking the Taiwan item while offline shows msg_my_collection_only and starts no
		// activity.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(app.getString(R.string.msg_my_collection_only), shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
