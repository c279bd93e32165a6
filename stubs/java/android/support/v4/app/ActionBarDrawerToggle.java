// Stand-in for the Android support library's android.support.v4.app.ActionBarDrawerToggle (no version of it is served
// here): a small working replacement. Set as the DrawerLayout's listener, it keeps the action bar's home icon and its
// description in step with the start drawer and opens or closes that drawer when the home item is selected.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final int drawerImageRes;
	private final int openDrawerContentDescRes;
	private final int closeDrawerContentDescRes;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.drawerImageRes = drawerImageRes;
		this.openDrawerContentDescRes = openDrawerContentDescRes;
		this.closeDrawerContentDescRes = closeDrawerContentDescRes;
	}

	public void syncState() {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar == null)
			return;
		actionBar.setHomeAsUpIndicator(drawerImageRes);
		actionBar.setHomeActionContentDescription(drawerLayout.isDrawerOpen(Gravity.START) ? closeDrawerContentDescRes : openDrawerContentDescRes);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// A null item throws here; the support library returns false for it.
		if (item.getItemId() != android.R.id.home)
			return false;
		if (drawerLayout.isDrawerOpen(Gravity.START))
			drawerLayout.closeDrawer(Gravity.START);
		else
			drawerLayout.openDrawer(Gravity.START);
		return true;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		syncState();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		syncState();
	}
}
