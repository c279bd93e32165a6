/*
 * Builds the Discover screen. onCreate records whether the network is up, then fills the drawer
 * menu from AppConfig.menuList. It then draws the tiles and starts a background ChannelLoader
 * whose results go to a ChannelListHandler. refreshChannels rebuilds the whole tile grid from
 * channelList plus a "my collection" tile, queuing each tile in ViewQueue. Back asks for a rating
 * or confirms exit, depending on the stored "rating" time. onDestroy removes the queue's pending
 * ticker.
 */
package com.norbetra.magfree.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.galleren.AppConfig;
import com.norbetra.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The Discover screen: the channel tiles with "my collection", and the drawer with the menu of the app config.
 */
public class MainActivity extends Activity {
	/**
	 * Id given to the added "my collection" tile, the same 9999 ChannelData reserves for it.
	 */
	static final int COLLECTION_ID = 9999;
	// the rate prompt comes back this long after "later"
	static final long RATE_DELAY = 7 * 24 * 3600 * 1000L;

	Context context;
	Handler handler;
	final List<ChannelData> channelList = new ArrayList<ChannelData>();
	View.OnClickListener twAreaListener, hkAreaListener, cnAreaListener;
	boolean deleteMode;
	MenuAdapter menuAdapter;
	private DrawerLayout drawerLayout;
	private ListView menuView;
	private MainDrawerListener drawerToggle;
	private ScrollView channelScroll;
	private ViewQueue viewQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		handler = new EmptyHandler(this);
		// Network state is sampled once here and stored globally.
		AppConfig.online = HttpClient.isNetworkAvailable(this);
		setContentView(R.layout.activity_main);

		twAreaListener = new TwAreaClickListener(this);
		hkAreaListener = new HkAreaClickListener(this);
		cnAreaListener = new CnAreaClickListener(this);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		menuView = (ListView) findViewById(R.id.menu_list);
		channelScroll = (ScrollView) findViewById(R.id.channel_view);
		menuAdapter = new MenuAdapter(this);
		menuAdapter.addItems(AppConfig.menuList);
		menuView.setAdapter(menuAdapter);
		menuView.setOnItemClickListener(new DrawerMenuClickListener(this));
		drawerToggle = new MainDrawerListener(this, this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		viewQueue = new ViewQueue();
		// channelList is still empty at this point, so the first grid holds only the collection
		// tile.
		refreshChannels();
		reload();
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticker posts so nothing from the queue runs after the activity is gone.
		viewQueue.handler.removeCallbacks(viewQueue.ticker);
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Synced after onPostCreate, once the drawer has restored its open or closed state, so the
		// indicator matches it.
		drawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the home button first; other items fall through to the default
		// handling.
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		SharedPreferences prefs = getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
		long rating = prefs.getLong("rating", 0);
		// A stored -1 never prompts again. The default 0 makes the difference the whole current
		// time, far over RATE_DELAY's 604,800,000 ms, so the first back press asks for a rating.
		if (rating != -1 && System.currentTimeMillis() - rating > RATE_DELAY) {
			new AlertDialog.Builder(this).setMessage(R.string.msg_rate_app)
					.setPositiveButton(R.string.btn_rate_now, new RateNowListener(this, prefs))
					.setNegativeButton(R.string.btn_rate_later, new RateLaterListener(this, prefs)).show();
		} else {
			new AlertDialog.Builder(this).setMessage(R.string.msg_exit_app)
					.setPositiveButton(R.string.btn_ok, new ExitDialogListener(this))
					.setNegativeButton(R.string.btn_cancel, new DialogDismissListener(this)).show();
		}
	}

	// closes the drawer and loads the channel list again
	void reload() {
		drawerLayout.closeDrawer(menuView);
		new Thread(new ChannelLoader(this, new ChannelListHandler(this))).start();
	}

	// shows a tile for each channel of channelList and "my collection", their covers queued for download
	void refreshChannels() {
		// Empties the static queue so tiles from an earlier grid are not downloaded for the new
		// one.
		ViewQueue.clear();
		// A copy, so adding the collection tile leaves channelList itself unchanged.
		List<ChannelData> channels = new ArrayList<ChannelData>(channelList);
		ChannelData collection = new ChannelData();
		collection.id = COLLECTION_ID;
		collection.title = getString(R.string.my_collection);
		channels.add(collection);

		GridChannelLayout grid = new GridChannelLayout(this, 4);
		for (ChannelData data : channels) {
			ChannelView view = new ChannelView(this, data);
			view.setOnChannelClickListener(new ChannelClickListener(this));
			grid.addChannel(view);
			ViewQueue.enqueue(view);
		}
		// The old grid is removed first, since a ScrollView holds only one child.
		channelScroll.removeAllViews();
		channelScroll.addView(grid);
	}

	/**
	 * Delegates the installed-package check to AppUtils.isAppInstalled with this activity as the
	 * context.
	 */
	boolean isPackageInstalled(String packageName) {
		return AppUtils.isAppInstalled(this, packageName);
	}
}
