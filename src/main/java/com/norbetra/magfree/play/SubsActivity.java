/*
 * Lists magazines in a grid backed by a MagazineAdapter and writes the user's subscription choices
 * to the local database. Loading runs on a background SuggestLoader thread, which is given the
 * device's ISO3 country code and this activity's SubsHandler; the loading and canLoad flags decide
 * whether a load may start. Grid taps go to a SubsItemClickListener, and selection mode uses a
 * SubsActionModeCallback.
 */
package com.norbetra.magfree.play;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.galleren.AppConfig;
import com.galleren.ImageLoader;

import java.util.Locale;

@SuppressLint("InflateParams")
public class SubsActivity extends Activity
{
	ChannelData channel;
	MagzDatabase dbHelper;
	MagazineAdapter adapter;
	ImageLoader imageLoader;
	ActionMode actionMode;
	
	int position = 0;
	boolean canLoad = true;
	boolean loading = false;
	int selectedCount = 0;
	
	static private int columnMode = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Unlike the story screen, deviceType 2 is locked to landscape here; devices that are not
		// touchscreens may rotate on Honeycomb or later, and all others stay in portrait.
		if (AppConfig.deviceType == 2)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !AppConfig.isTouchScreen) 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); 
		}
		else 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		}
		
		setContentView(R.layout.activity_subs);							
		setTitle("我的探索");	
		
		dbHelper = new MagzDatabase(this);
		dbHelper.open();		
		
		imageLoader = new ImageLoader(this);
		
		// getExtras() must not be null; the channel has to come from the caller.
		channel = (ChannelData)getIntent().getExtras().getParcelable("channel");	
		
		ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        GridView gridView = (GridView)findViewById(R.id.gv_magazines);
        adapter = new MagazineAdapter(this, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new SubsItemClickListener(this));
	    
		loadSubscriptions();
	}	
	
	ActionMode.Callback actionModeCallback = new SubsActionModeCallback(this);
	
	Handler handler = new SubsHandler(this);

    @Override
  	public boolean onCreateOptionsMenu(Menu menu)
  	{
  	     return true;
  	}
    
    @Override
	  public boolean onOptionsItemSelected(MenuItem item) 
	  {
		  boolean retVal = true;
	        switch (item.getItemId()) 
	        {
	            case android.R.id.home:
	            {
	            	finish();	            	
	        		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	            	break;
	            }
	            // Makes the database match the selection. A stored magazine that is no longer
	            // selected is deleted, a selected one not yet stored is inserted with its id,
	            // issue, name and icon, and all others are left alone. For example, stored {A, B}
	            // with B and C selected deletes A and inserts C.
	            case R.id.action_subs:
	            {
	            	MagazineData magazine;
	            	for (int i = 0; i < adapter.getCount(); i ++)
	            	{
	            		magazine = (MagazineData)adapter.getItem(i);
	            		
	            		if (dbHelper.hasMagazine(magazine.id))
						{
							if (!magazine.selected)
							{
								dbHelper.delete("magazine", String.valueOf(magazine.id));
							}
						}
						else {
							if (magazine.selected)
							{
								ContentValues values = new ContentValues();
								values.put("mag_id", magazine.id);
								values.put("issue_id", magazine.issueId);
								values.put("mag_name", magazine.name);
								values.put("icon", magazine.icon);
								dbHelper.insert("magazine", values);
							}
						}
	            	}
	            	
	               	// Observers of MenuData.CONTENT_URI are notified once, after the whole batch
	               	// of changes.
	               	getContentResolver().notifyChange(MenuData.CONTENT_URI, null);
	           		
	            	break;
           	}
	        default:
	                retVal = super.onOptionsItemSelected(item);
	                break;
	        }      

	        // Home and the subscription item return true without calling the superclass.
	        return retVal;
	  }
	    
	    
    
    @Override
	protected void onDestroy()
	{
		if (dbHelper != null)
		{
			dbHelper.close();
			dbHelper = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{	    
	    finish();
	    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}	    
    
    private void loadSubscriptions()
	{
		// loading is set on this thread before the loader starts, so a second call while it is
		// still set starts no second thread.
		if (!loading && canLoad && !loading)
		{
			loading = true;
			new Thread(new SuggestLoader(this, Locale.getDefault().getISO3Country(), 0, handler)).start();
		}
	}
}
