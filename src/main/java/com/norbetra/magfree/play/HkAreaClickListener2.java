/*
 * Switches the shelf area to HK on click, after the same enabled and network checks as the other
 * area listeners. It stores the area and resets the page before redrawing.
 */
package com.norbetra.magfree.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.galleren.AppConfig;
import com.norbetra.util.HttpClient;
import com.norbetra.util.Logger;

class HkAreaClickListener2 implements View.OnClickListener
{
	final MainMagV2 activity;
	
	HkAreaClickListener2(MainMagV2 activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onClick(View view)
	{
		if(!AppConfig.enabled || !HttpClient.isNetworkAvailable(MainMagV2.instance))
		{
			Logger.toast(activity, activity.getString(R.string.msg_network_connect_fail));
			return;
		}
		
		// Shared busy flag: it is set for the duration of this handler, and a second click during
		// handling is ignored.
		if(activity.initialized)
			return;
		
		activity.initialized = true;
		
		activity.analyticsTracker.sendEvent("ui_action", "button_press", "hk", null);
		
		SharedPreferences prefs = activity.getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
		String area = prefs.getString("area", "TW");
		
		// For example, CN stored in mode 1 switches to HK. HK already stored in mode 1 changes
		// nothing beyond the analytics event.
		if(!area.equals("HK") || AppConfig.mode != 1)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("area", "HK");
			editor.putInt("page", 1);
			editor.commit();
			
			activity.toggleDrawer();
			activity.refreshShelves();
		}
		
		activity.initialized = false;
	}
	
}
