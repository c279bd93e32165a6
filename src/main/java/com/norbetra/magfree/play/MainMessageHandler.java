/*
 * Receives results from background requests and updates the activity. Messages whose what is 2304
 * are ignored. Others are routed by arg1, which is compared with the hashCode of the LoginRunner,
 * CategoryLoader or RequestTask class; any other value takes a general path. Category results
 * refill the TW, CN or HK list and reload the shelves. Failures drop the session and show a toast,
 * and both outcomes close any progress dialog.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galleren.CategoryData;
import com.galleren.ItemList;
import com.galleren.LoginRunner;
import com.galleren.RequestTask;
import com.norbetra.util.Logger;

import java.util.ArrayList;

class MainMessageHandler extends Handler
{
	final MainMagV2 activity;
	
	MainMessageHandler(MainMagV2 activity)
	{
		this.activity=activity;
	}
	
	// what: 512 = request succeeded, 1280 = request failed
	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what != 2304)
        {
            if (msg.arg1 == LoginRunner.class.hashCode())
            {
                if (msg.what == 512)
                {
                }
            }
            else if (msg.arg1 == CategoryLoader.class.hashCode())
            {
            	if(msg.what == 512)
            	{
            		// The Bundle must hold a non-null page string because equals is called on it;
            		// the categories list may be absent.
            		Bundle data = msg.getData();
            		String page = data.getString("page");
            		ArrayList<CategoryData> cats = data.getParcelableArrayList("categories");
            		
            		Logger.debug("MagV", "page mode  = " + page);
            		
            		// Each list is cleared before adding, so a null category list leaves that area
            		// empty rather than holding old data. A page other than TW, CN or HK changes
            		// no list but still calls reloadIfNeeded.
            		if(page.equals("TW"))
            		{
            			activity.twCategories.clear();
            			if(cats!=null)
            				activity.twCategories.addAll(cats);
            			
            		}
            		else if(page.equals("CN"))
            		{
            			activity.cnCategories.clear();
            			if(cats!=null)
            				activity.cnCategories.addAll(cats);
            		}
            		else if(page.equals("HK"))
            		{
            			activity.hkCategories.clear();
            			if(cats!=null)
            				activity.hkCategories.addAll(cats);
            		}
            		
                	activity.reloadIfNeeded();
            	}
                else if(msg.what == 1280)
                {
                	// On failure the session is set to null and defaultConfig is replaced with a
                	// new empty ItemList before the toast is shown.
                	AppConfig.session = null;
            		MainMagV2.defaultConfig = new ItemList();
            		
                    Logger.toast(MainMagV2.instance, activity.getResources().getString(R.string.msg_network_access_fail));
                }
                
                // Runs for success and failure alike. loadTask is cleared only when a progress
                // dialog was showing.
                if(activity.progressDialog!=null)
                {
                 	activity.progressDialog.dismiss();
                 	activity.progressDialog = null;
                 	activity.loadTask=null;
                }
            }
            else if(msg.arg1 == RequestTask.class.hashCode())
            {
            	if(msg.what == 512)
            	{
            		Bundle data = msg.getData();
            		
            		if(data.containsKey("BLOCK"))
            		{
            			String blockName = data.getString("BLOCK");
            		}
            	
            		if(AppConfig.mode == 3)
            		{
            		}
            	}
            }
            else
            {
                // Messages from any other source reload on success and reset the session on
                // failure, the same way category results do.
                if (msg.what == 512)
                {
                	activity.reloadIfNeeded();
                }
                else if(msg.what == 1280)
                {
                	AppConfig.session = null;
            		MainMagV2.defaultConfig = new ItemList();
            		
                    Logger.toast(MainMagV2.instance, activity.getResources().getString(R.string.msg_network_access_fail));
                }
                
                if(activity.progressDialog!=null)
                {
                 	activity.progressDialog.dismiss();
                 	activity.progressDialog = null;
                 	activity.loadTask=null;
                }
            }
        }
	}
}
