/*
 * Keeps the activity's menu in step with the navigation drawer. Closing the drawer turns off the
 * menu's delete mode and redraws its rows. Both opening and closing rebuild the options menu.
 */
package com.norbetra.magfree.play;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle
{
	final MainMagV2 activity;
	
	MainDrawerToggle(MainMagV2 activity, Activity parent, DrawerLayout drawer, int imageRes, int openRes, int closeRes)
	{
		super(parent, drawer, imageRes, openRes, closeRes);
		this.activity=activity;
		
	}
	
	@Override
	public void onDrawerClosed(View view)
	{
		// Delete mode is reset on every close, and notifyDataSetChanged makes the rows hide their
		// delete buttons right away.
		activity.menuDeleteMode = false;
		activity.menuAdapter.setDeleteMode(activity.menuDeleteMode);
		activity.menuAdapter.notifyDataSetChanged();
		activity.invalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(View drawerView) 
	{
		activity.invalidateOptionsMenu();
	}
}
