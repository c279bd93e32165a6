/*
 * Shows a side drawer menu and a vertical scroll of shelves, one shelf of issue tiles per category
 * of the region stored in pref "area". onCreate wires the message handler, the listeners, the
 * drawer and the scroll view's end-of-scroll and layout callbacks, then starts a login thread and
 * calls refreshShelves. refreshShelves cancels any running CategoryLoader, shows a progress dialog
 * once, and starts a new loader thread for the current area. reloadIfNeeded then posts a
 * PageShowRunnable with that region's category list and a scroll position. deleteMode is read only
 * when tiles are built, so toggling it goes through reloadIfNeeded to rebuild them.
 */
package com.norbetra.magfree.play;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galleren.AppConfig;
import com.galleren.CategoryData;
import com.galleren.IssueData;
import com.galleren.IssueQueue;
import com.galleren.IssueView3;
import com.galleren.ItemList;
import com.galleren.LoginRunner;
import com.galleren.MagVScrollView;
import com.galleren.RequestTask;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

/**
 * The region shelves: for the region of pref "area", one shelf of issue tiles per category of the region's XML.
 */
public class MainMagV2 extends Activity {
	/**
	 * Set in onCreate to the most recently created instance of this activity.
	 */
	static MainMagV2 instance;
	static ItemList defaultConfig;

	boolean initialized = false;
	Tracker analyticsTracker;
	/**
	 * Each region has its own list, and getCategories picks one: "CN" and "HK" get their own
	 * lists, and any other area code uses twCategories.
	 */
	final ArrayList<CategoryData> twCategories = new ArrayList<CategoryData>();
	final ArrayList<CategoryData> cnCategories = new ArrayList<CategoryData>();
	final ArrayList<CategoryData> hkCategories = new ArrayList<CategoryData>();
	/**
	 * Created only while null, so later refreshes do not stack a second dialog on top of the
	 * first.
	 */
	Dialog progressDialog;
	/**
	 * The loader thread started by the latest refreshShelves; it is cancelled before a new one
	 * starts and in onDestroy.
	 */
	CategoryLoader loadTask;
	MenuAdapter menuAdapter;
	boolean menuDeleteMode = false;
	// the drawer menu's items by code: DC, TW, HK, CN
	View.OnClickListener toggleClickListener, twAreaListener, hkAreaListener, cnAreaListener;

	private Handler handler;
	private DrawerLayout drawerLayout;
	private ListView menuView;
	private MainDrawerToggle drawerToggle;
	private MagVScrollView shelfView;
	private LinearLayout gallery;
	private IssueActionListener issueListener;
	private IssueQueue issueQueue;
	// the region of the shelves on screen, and whether their tiles show the delete button
	private String shownArea;
	private boolean deleteMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		EasyTracker.getInstance().setContext(this);
		analyticsTracker = EasyTracker.getTracker();
		setContentView(R.layout.main_magv2);

		// Built before the login thread and the loader, because both report back through it.
		handler = new MainMessageHandler(this);
		issueListener = new IssueActionListener(this);
		toggleClickListener = new PageSwitchClickListener(this);
		twAreaListener = new TwAreaClickListener2(this);
		hkAreaListener = new HkAreaClickListener2(this);
		cnAreaListener = new CnAreaClickListener2(this);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		menuView = (ListView) findViewById(R.id.menu_list);
		menuAdapter = new MenuAdapter(this);
		menuAdapter.addItems(AppConfig.menuList);
		menuView.setAdapter(menuAdapter);
		menuView.setOnItemClickListener(new MainMenuClickListener(this));
		drawerToggle = new MainDrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		shelfView = (MagVScrollView) findViewById(R.id.shelf_view);
		gallery = (LinearLayout) findViewById(R.id.ll_gallary);
		GalleryScrollHandler scrollHandler = new GalleryScrollHandler(this);
		// The same handler listens both for the end of a scroll and for each layout pass; these
		// are the moments when shelves on screen get their tiles.
		shelfView.setOnEndScrollListener(scrollHandler);
		shelfView.getViewTreeObserver().addOnGlobalLayoutListener(scrollHandler);
		issueQueue = new IssueQueue();

		// the device login; its answer goes to the handler
		new Thread(new LoginRunner(this, AppConfig.autoLogin, null, null, handler)).start();
		// Runs after the views exist because reloadIfNeeded reads shelfView. On the first call
		// shownArea is still null, so the position used is 0.
		refreshShelves();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the drawer indicator in line with the drawer's state once the activity's own
		// state has been restored.
		drawerToggle.syncState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.action_delete, Menu.NONE, R.string.action_delete);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the first look at the item, so the home button opens or closes the
		// drawer instead of reaching the delete action.
		if (drawerToggle.onOptionsItemSelected(item))
			return true;
		if (item.getItemId() == R.id.action_delete) {
			// the tiles' delete buttons on or off
			deleteMode = !deleteMode;
			// The area has not changed, so the shelves are rebuilt at the same scroll position
			// with the new delete mode.
			reloadIfNeeded();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Stops the pending category load so it does not keep running for a destroyed activity.
		if (loadTask != null)
			loadTask.cancel();
		IssueQueue.releaseAll();
		super.onDestroy();
	}

	private String getArea() {
		SharedPreferences prefs = getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
		// Falls back to "TW" when no region has been saved yet.
		return prefs.getString("area", "TW");
	}

	private ArrayList<CategoryData> getCategories(String area) {
		// The comparison is exact and case sensitive, so "cn" would fall through to the TW list.
		if (area.equals("CN"))
			return cnCategories;
		if (area.equals("HK"))
			return hkCategories;
		return twCategories;
	}

	void toggleDrawer() {
		if (drawerLayout.isDrawerOpen(menuView))
			drawerLayout.closeDrawer(menuView);
		else
			drawerLayout.openDrawer(menuView);
	}

	// loads the categories of the region in pref "area"; what is known of it already shows meanwhile
	void refreshShelves() {
		if (loadTask != null)
			loadTask.cancel();
		if (progressDialog == null)
			progressDialog = ProgressDialog.show(this, null, getString(R.string.lbl_loading_shelves), true, true, new DialogCancelListener(this));
		// The loader receives the area as it is now. A later change of region needs another
		// refreshShelves call.
		loadTask = new CategoryLoader(this, handler, getArea());
		new Thread(loadTask).start();
		// Shows the region's already known categories right away while the loader runs.
		reloadIfNeeded();
	}

	// shows the shelves of the current region again, keeping the scroll position when the region is the same
	void reloadIfNeeded() {
		String area = getArea();
		// For example, if shownArea is "TW", the area is still "TW" and the view is scrolled to
		// 420, the position is 420. After a switch to "HK", the position is 0.
		int position = area.equals(shownArea) ? shelfView.getScrollY() : 0;
		shownArea = area;
		// Posted, so the shelves are built on the handler's thread after the current work has
		// finished.
		handler.post(new PageShowRunnable(this, getCategories(area), position));
	}

	// one empty shelf per category; the shelves on screen are filled once laid out (GalleryScrollHandler)
	void buildShelves(ArrayList items, int position) {
		AppConfig.mode = 1;
		// Drops every shelf of the previous build, including those of another region.
		gallery.removeAllViews();
		for (Object item : items) {
			CategoryData category = (CategoryData) item;
			LinearLayout shelf = new LinearLayout(this);
			shelf.setOrientation(LinearLayout.VERTICAL);
			// The shelf carries its category as its tag, which is how the category can be found
			// again from the view.
			shelf.setTag(category);
			HorizontalScrollView row = new HorizontalScrollView(this);
			LinearLayout tiles = new LinearLayout(this);
			// 150 dp in pixels, for example 300 px at density 2.0. This keeps an empty row tall
			// before its tiles are added.
			tiles.setMinimumHeight((int) (150 * getResources().getDisplayMetrics().density));
			row.addView(tiles);
			shelf.addView(row);
			TextView label = new TextView(this);
			label.setText(category.title);
			// Added after the row, so the title sits below the tiles.
			shelf.addView(label);
			gallery.addView(shelf);
		}
		// Applies the position chosen in reloadIfNeeded.
		shelfView.scrollTo(0, position);
	}

	/**
	 * Adds tiles from index start to the end of the category's issues, so a caller can append only
	 * the issues not yet shown. If start is at or past the size, nothing is added.
	 */
	void addIssueViews(ViewGroup shelf, CategoryData category, int start) {
		for (int i = start; i < category.issues.size(); i++) {
			IssueData issue = category.issues.get(i);
			IssueView3 view = new IssueView3(this, issue, true);
			view.setOnIssueListener(issueListener);
			// The issue tag lets openIssue find this tile again with findViewWithTag.
			view.setTag(issue);
			// Read only when the tile is created, so tiles already on screen do not change when
			// deleteMode flips.
			if (deleteMode)
				view.setDeleteMode(true);
			shelf.addView(view);
		}
	}

	// a tile's tap: open, download or stop, by the tile's state; the issue's block check goes along
	void openIssue(IssueData issue) {
		// Uses an empty udid when none has been stored.
		String udid = getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE).getString("udid", "");
		// The request runs on its own thread, and its answer arrives through the handler.
		new Thread(new RequestTask(handler, AppConfig.magBlockUrl, "", udid, issue.id)).start();
		// Finds the tile tagged with this issue in addIssueViews. When there is none, the
		// instanceof check fails and nothing else happens.
		View view = gallery.findViewWithTag(issue);
		if (view instanceof IssueView3)
			((IssueView3) view).setContentView();
	}

	boolean isPackageInstalled(String packageName) {
		return AppUtils.isAppInstalled(this, packageName);
	}
}
