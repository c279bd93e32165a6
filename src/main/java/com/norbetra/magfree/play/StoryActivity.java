/*
 * Shows one channel's stories in either a single-column ListView or a StaggeredGridView, chosen by
 * the stored "layout" preference and switchable from the options menu. The stories list is shared
 * by reference with the StoryAdapter, so stories appended to it appear after notifyDataSetChanged.
 * For the collection channel the stories come from the local database cache and paging is turned
 * off. Scroll events go to a StoryScrollListener and story clicks to a StoryActionHandler, each
 * given this activity. Channel, stories, page index, paging flag and scroll position survive
 * recreation through the saved-state Bundle, and onPause adds foreground time to a running total
 * in the preferences.
 */
package com.norbetra.magfree.play;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.facebook.Session;
import com.galleren.AppConfig;
import com.galleren.ImageLoader;
import com.galleren.PageChangeListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

@SuppressLint({ "InflateParams", "DefaultLocale", "NewApi" })
public class StoryActivity extends Activity implements OnTouchListener
{
	// Facebook permission names held in a fixed-size list; Arrays.asList does not allow adding or
	// removing entries.
	private static final List<String> PERMISSIONS = Arrays.asList(new String[]{"publish_actions"});
	
	Context context;
	StoryAdapter adapter;
	MagzDatabase dbHelper;	
	
	// Shared by reference with the adapter built in onCreate; replacing this field after that
	// point would leave the adapter showing the old list.
	ArrayList<StoryData> stories = new ArrayList<StoryData>();	
	// Saved in onSaveInstanceState and restored in onCreate together with hasMore; hasMore is
	// forced to false for the collection channel.
	int pageIndex = 0;
	boolean hasMore = true;
	boolean loading = false;
	ChannelData channel;		
	
	// Y of the first move in the current gesture; 0 means not yet recorded, so a move at exactly y
	// 0 is recorded again on the next move.
	private float lastTouchY = 0;
	@SuppressWarnings("unused")
	private int unusedIndex = -1;
	// Set in onResume and read by onPause to measure time spent in the foreground.
	private long resumeTime = 0;
	@SuppressWarnings("unused")
	private boolean unusedFlag = false;
	private RelativeLayout contentView;
	ListView listView;
	// 0 selects the ListView and any other value the StaggeredGridView; kept in step with the
	// "layout" preference.
	private int layoutType = 1;
	
	private ImageLoader imageLoader;
	private ViewQueue viewQueue;
			
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		
		context = this;
		
		// Only a device that is not a touchscreen, runs Honeycomb or later and has a deviceType
		// other than 2 may rotate; every other case is locked to portrait.
		if (AppConfig.deviceType == 2) 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !AppConfig.isTouchScreen)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
		}
		else 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		}
		
		dbHelper = new MagzDatabase(this);
		dbHelper.open();		
		
		// A fresh start reads the channel from the launching Intent, so getExtras() must not be
		// null there; a recreation restores the channel, stories, page index and paging flag
		// written by onSaveInstanceState.
		if (savedInstanceState == null)
		{
			channel = (ChannelData)getIntent().getExtras().getParcelable("channel");			
		}
		else 
		{
			channel = (ChannelData)savedInstanceState.getParcelable("channel");				
			stories = savedInstanceState.getParcelableArrayList("story");			
			pageIndex = savedInstanceState.getInt("page_index");
			hasMore = savedInstanceState.getBoolean("hasMore");
		}
					
		setContentView(R.layout.activity_story);
		
		setTitle(channel.title);			
		
		progressBar = (ProgressBar)findViewById(R.id.progress);	
		
		ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);		

		// Force the overflow menu even on devices with a hardware menu key
		try 
		{
	        ViewConfiguration config = ViewConfiguration.get(this);

	        Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

	        if(menuKeyField != null)
	        {
	            menuKeyField.setAccessible(true);
	            menuKeyField.setBoolean(config, false);
	        }
	    } 
		catch (Exception e)
		{
	        e.printStackTrace();
	    }
		
		// The adapter keeps the list it is given, so the restore above must run first or the
		// restored stories would not be shown.
		adapter = new StoryAdapter(this, stories);				
		adapter.setListener(storyClickListener);
		
		SharedPreferences prefs = getSharedPreferences(AppConfig.getPrefsName(), MODE_PRIVATE);	
		
        // The guide opens on top of this screen on every launch while the GUIDE key is missing
        // from the preferences.
        if (!prefs.contains("GUIDE"))
        {
        	Intent intent = new Intent(this, StoryGuideActivity.class);	
        	startActivity(intent);
        }
		
        // On first run touchscreens get the single-column list and other devices the grid; storing
        // the choice lets onPrepareOptionsMenu and later launches agree.
        if (!prefs.contains("layout"))
		{
        	Editor editor = prefs.edit();
        	editor.putInt("layout", AppConfig.isTouchScreen ? 0 : 1);
    		editor.commit();
		}
        
        layoutType = prefs.getInt("layout", 1);
        
        contentView = (RelativeLayout)findViewById(R.id.content_view);
        
		// The new view goes in at index 0, so the other children of content_view are drawn above
		// it.
		if (layoutType == 0)
		{
			listView = new ListView(this);
			listView.setBackgroundColor(Color.parseColor("#393F66"));
			listView.setDividerHeight(0);
			contentView.addView(listView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		else
		{
			gridView = new StaggeredGridView(this);
			gridView.setBackgroundColor(Color.parseColor("#393F66"));
			contentView.addView(gridView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		
		// Exactly one of listView and gridView is non-null at this point, so only that view gets
		// the adapter and the scroll listener.
		if (listView != null)
		{
			listView.setAdapter(adapter);
			listView.setOnScrollListener(scrollListener);
			listView.setOnHierarchyChangeListener(new StoryChildAnimListener(this));
		}
		
		if (gridView != null)
		{
			gridView.setAdapter(adapter);
			gridView.setOnScrollListener(scrollListener);
		}
		
		// The collection channel shows only cached stories, so paging is off and the adapter runs
		// in collect mode. The cache is read only on a fresh start, because a recreation has
		// already restored the list and reading it again would duplicate every story.
		if (channel.id == MainActivity.COLLECTION_ID)
		{						
			hasMore = false;		
			adapter.collectMode = true;
			
			if (savedInstanceState == null)
			{
				loadStoriesFromCache();
			}
			
			progressBar.setVisibility(View.GONE);		
			
			TextView emptyView = (TextView)findViewById(R.id.empty);
			emptyView.setText(R.string.collection_empty);
			// The empty message shows only when nothing was loaded; for example, an empty cache
			// leaves getCount() at 0 and the text becomes visible.
			emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			
		}		
		
		// On recreation the data is already in place, so the progress bar is hidden and the scroll
		// position is reapplied to whichever view exists.
		if (savedInstanceState != null)
		{			
			progressBar.setVisibility(View.GONE);
			
			if (listView != null)
			{
				listView.setSelection(savedInstanceState.getInt("position"));
			}		
			
			if (gridView != null)
			{				
				AppUtils.log("Folio", "back to " + savedInstanceState.getInt("position"));				
				// The grid restores from its own saved state under "gridview" instead of from the
				// plain position number.
				gridView.onRestoreInstanceState(savedInstanceState.getParcelable("gridview"));			
			}		
		}
		
		
		// Created last; onDestroy relies on viewQueue existing when it removes the ticker
		// callback.
		imageLoader = new ImageLoader(this);
		
		viewQueue = new ViewQueue();
	}
	
	
	private StoryActionListener2 storyClickListener = new StoryActionHandler(this);
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.story, menu);
		return true;
	}
	
	private StaggeredGridView gridView;	
	
	// Writes every key that onCreate reads back, plus the grid's own state under "gridview". Both
	// view branches write "position", but only one view exists at a time, so only one value is
	// stored.
	@Override
	protected void onSaveInstanceState(Bundle bundle)
	{		
		super.onSaveInstanceState(bundle);
		bundle.putString("AppName", AppConfig.getAppTag());
		bundle.putString("StoreName", AppConfig.getChannel());
		
		bundle.putParcelable("channel", channel);
		bundle.putParcelableArrayList("story", stories);					
		bundle.putInt("page_index", pageIndex);		
		
		if (listView != null)
		{
			bundle.putInt("position", listView.getFirstVisiblePosition());
		}
		if (gridView != null)
		{
			bundle.putParcelable("gridview", gridView.onSaveInstanceState());
			AppUtils.log("Folio", "gridview first=" + gridView.getFirstVisiblePosition());
			bundle.putInt("position", gridView.getFirstVisiblePosition());
		}
		
		bundle.putBoolean("hasMore", hasMore);
	}	

	// Home finishes with a slide-out and returns at once. The subscription item opens SubsActivity
	// for this channel, and the two column items only change layoutType. Every other path then
	// compares layoutType with the stored preference; for items that left layoutType alone it
	// normally matches the value loaded in onPrepareOptionsMenu, so nothing is rebuilt.
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{		
		boolean retVal = true;
        switch (item.getItemId()) 
        {
            case android.R.id.home:
            	finish();
            	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return retVal;
            case R.id.action_subs:
            	Intent intent = new Intent(this, SubsActivity.class);
            	intent.putExtra("channel", channel); 
            	// CLEAR_TOP clears the activities above an existing SubsActivity in the task
            	// instead of stacking another copy on top.
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);            	
            	startActivity(intent);
        		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.action_single_column:            	
            	layoutType = 0;
                break;
            case R.id.action_multi_column:            	
            	layoutType = 1;
            	
                break;

            default:
                break;
        }
        
        SharedPreferences prefs = getSharedPreferences(AppConfig.getPrefsName(), MODE_PRIVATE);
        
        // Example: the grid is showing (stored 1) and single column is chosen. layoutType 0
        // differs, so 0 is stored, the grid is removed and a new ListView is attached to the same
        // adapter. It starts at the top, because no position is carried over.
        if (prefs.getInt("layout", 1) != layoutType)
        {
        	Editor editor = prefs.edit();
    		editor.putInt("layout", layoutType);
    		editor.commit();
        	
    		if (listView != null)
			{
				contentView.removeView(listView);
				listView = null;
			}
    		if (gridView != null)
			{
				contentView.removeView(gridView);
				gridView = null;
			}
			
			if (layoutType == 0)
			{
				listView = new ListView(this);
				listView.setBackgroundColor(Color.parseColor("#393F66"));
				listView.setDividerHeight(0);
				contentView.addView(listView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
			else
			{
				gridView = new StaggeredGridView(this);
				gridView.setBackgroundColor(Color.parseColor("#393F66"));
				contentView.addView(gridView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
			
			
			if (listView != null)
			{
				listView.setAdapter(adapter);
				listView.setOnScrollListener(scrollListener);
				listView.setOnHierarchyChangeListener(new StoryChildAnimListener2(this));
			}
			
			if (gridView != null)
			{
				gridView.setAdapter(adapter);
				gridView.setOnScrollListener(scrollListener);
			}
        }
        
        // The value returned comes from the framework, not the true set above.
        retVal = super.onOptionsItemSelected(item);
        return retVal;
	}
	
	

	// Records only where a drag started and always returns false, so the touched view still
	// receives and handles every event.
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{		
		final int action = event.getAction();
	
		switch (action & MotionEvent.ACTION_MASK) 
		{	
	        case MotionEvent.ACTION_MOVE:
	        {	        	
	        	if (lastTouchY == 0)
	        	{
	        		lastTouchY = event.getY();
	        	}
	        	
	            break;
	        }	        
	        
	        case MotionEvent.ACTION_UP:
	        {
	        	lastTouchY = 0;
	            break;
	        }	        
	        default:
	        {
	        	break;
	        }
		}	
		
		return false;
	}	
	
	// Back uses a fade transition, unlike the slide used by the home button.
	@Override
	public void onBackPressed()
	{	    
	    finish();
	    overridePendingTransition(R.anim.fade_in, R.anim.fadeout);
	}
		
	// Rebuilds StoryData objects from the json column of each cached row and appends them to
	// stories in a single batch. A row that fails to parse ends the loop before addAll, so the
	// whole batch is dropped rather than half-loaded. The cursor is closed in every case.
	private void loadStoriesFromCache()
	{
		Cursor c = dbHelper.queryStories();

	    if (c != null) 
	    {
	    	ArrayList<StoryData> storyList = new ArrayList<StoryData>();	
	    	
	    	try 
	        {
		        if (c.moveToFirst()) 
		        {
		        	do 
		        	{	        		
		        		JSONObject json = new JSONObject(c.getString(c.getColumnIndex("json")));	        		
		        		StoryData story = new StoryData();
		        		storyList.add(story);
		        		story.fromJson(json);
		        	}
		        	while (c.moveToNext());
		        	
		        	stories.addAll(storyList);
		        	adapter.notifyDataSetChanged();
		        }
	        } 
	        catch (Exception e) 
	        {
	        	e.printStackTrace();
	        }        
	        finally 
	        {
	        	c.close();
	        }	        
	    }
	}
	
	private OnScrollListener scrollListener = new StoryScrollListener(this);	
	
	private PageChangeListener pageChangeListener = new StoryUpdateListener(this);
	
	ProgressBar progressBar;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new StoryLoadHandler(this);
	

	
	// Releases the adapter cache, clears the class-level ViewQueue state and removes the queue's
	// pending ticker. The database is closed only if still open, and nulling dbHelper stops a
	// second close.
	@Override
	protected void onDestroy()
	{
		adapter.clearCache();
		ViewQueue.clear();
		viewQueue.handler.removeCallbacks(viewQueue.ticker);
		
		if (dbHelper != null)
		{
			dbHelper.close();
			dbHelper = null;
		}
		
		super.onDestroy();
	}
	
	// Passes results to the active Facebook Session so a login or permission flow started from
	// here can finish; without a session only the superclass sees the result.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Session session = Session.getActiveSession();
		if (session != null)
		{
			session.onActivityResult(this, requestCode, resultCode, data);
		}		
		
		super.onActivityResult(requestCode, resultCode, data); 
	}
	
	@Override
	protected void onResume()
	{
		resumeTime = System.currentTimeMillis();		
		super.onResume();
	}	
	
	// Adds the milliseconds since the last onResume to the stored PERIOD total; for example,
	// resuming at 10000 and pausing at 25000 adds 15000 to the stored value.
	@Override
	protected void onPause()
	{
		SharedPreferences prefs = getSharedPreferences(AppConfig.getPrefsName(), MODE_PRIVATE);
		long period = prefs.getLong("PERIOD", 0);	
		Editor editor = prefs.edit();
		editor.putLong("PERIOD", period + (System.currentTimeMillis() - resumeTime));
		editor.commit();
		super.onPause();
	}
	
	
	// Reloads layoutType from the preferences before each menu display and checks the matching
	// column item, storing the grid value 1 first if no layout was saved yet.
	// onOptionsItemSelected compares against the value set here.
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{		
		SharedPreferences prefs = getSharedPreferences(AppConfig.getPrefsName(), MODE_PRIVATE);
		
        if (!prefs.contains("layout"))
		{
			Editor editor = prefs.edit();
    		editor.putInt("layout", 1);
    		editor.commit();
		}
        
        layoutType = prefs.getInt("layout", 1);
        
		if (layoutType == 0)
		{
			menu.findItem(R.id.action_single_column).setChecked(true);
		}
		else 
		{
			menu.findItem(R.id.action_multi_column).setChecked(true);
		}
		
		return true;
	}
}
