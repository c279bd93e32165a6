/*
 * A LinearLayout for one story that forwards clicks to a StoryActionListener2 and fetches the
 * story's images in a CoverDownloader task, which is given the story's image URL and cover URL.
 */
package com.norbetra.magfree.play;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.norbetra.util.Logger;

import java.io.File;

@SuppressLint("ViewConstructor")
public class StoryView extends LinearLayout implements OnClickListener
{	
	public static int TYPE_NORMAL = 0;
	public static int TYPE_LOADING = 1;
	public static int TYPE_ERROR = 2;	
	
	public static int STATE_IDLE = 0;
	public static int STATE_LOADING = 1;
	public static int STATE_LOADED = 2;
	public static int STATE_FAILED = 3;
	
	private StoryData story;
	File imageFile;
	private CoverDownloader loadTask;
	
	Handler handler;
	public int state;
	
	private int rows;
	private int columns;	
	private StoryActionListener2 clickListener;	
	
	Runnable pendingRunnable;
	
	@Override
	public void onClick(View view)
	{
		Logger.log("StoryView", "click");
		// With no listener set, the click is only logged.
		if (clickListener != null)
		{
			clickListener.onStoryOpen(this, story);
		}
	}
	
	public void setOnStoryClickListener(StoryActionListener2 clickListener)
	{
		this.clickListener = clickListener;
	}
	
	public void setLayoutType(int columns, int rows)
	{
		this.columns = columns;
		this.rows = rows;
	}
	
	
	/**
	 * Sets state to 1 while the download runs; if creating or starting the task throws, state
	 * returns to 0 and the task reference is cleared. From Honeycomb on, the thread pool is used
	 * because plain execute() there runs tasks one after another.
	 */
	@SuppressLint("NewApi")
	public void startLoading()
	{
		state = TYPE_LOADING;		
		
		try 
		{
			loadTask = new CoverDownloader(this);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				loadTask.execute(story.imageUrl, story.coverImageUrl);
			}
			else {
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, story.imageUrl, story.coverImageUrl);
			}
		}
		catch (Exception e)
		{
			state = TYPE_NORMAL;
			loadTask = null;
			e.printStackTrace();
		}
	}
	
	protected StoryView()
	{
		super(null);
	}
}
