package com.norbetra.magfree.play;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle
{
	final MainMagV2 activity;
	
	MainDrawerToggle(MainMagV2 activity, Activity act, DrawerLayout drawer, int imageRes, int openIcon, int closeIcon)
	{
		super(act, drawer, imageRes, openIcon, closeIcon);
		this.activity=activity;
		
	}
	
	@Override
	public void onDrawerClosed(View view)
	{
		activity.showSettings = false;
		activity.menuAdapter.setDeleteMode(activity.showSettings);
		activity.menuAdapter.notifyDataSetChanged();
		activity.invalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(View drawerView) 
	{
		activity.invalidateOptionsMenu();
	}
}
