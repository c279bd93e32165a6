/*
 * Shows the story guide screen, locked to portrait when deviceType is 0, and passes taps on the
 * whole content area and on the button to two separate listeners built on this activity.
 */
package com.norbetra.magfree.play;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;

import com.galleren.AppConfig;

public class StoryGuideActivity extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		
		if (AppConfig.deviceType == 0) 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		}
		
		setContentView(R.layout.activity_story_guide);
		
		findViewById(R.id.content_view).setOnClickListener(new GuideDoneListener(this));
		
		((Button)findViewById(R.id.btn_know)).setOnClickListener(new GuideExitListener(this));
	}
	
	/**
	 * Returns true without inflating anything, so the menu stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		return true;
	}
}
