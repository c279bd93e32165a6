/*
 * On tap, sets the boolean "GUIDE" to true in the app's private SharedPreferences named by
 * AppConfig, then finishes the guide activity.
 */
package com.norbetra.magfree.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.galleren.AppConfig;

class GuideDoneListener implements View.OnClickListener {	
	final StoryGuideActivity activity;
	
	GuideDoneListener(StoryGuideActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		SharedPreferences prefs = activity.getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("GUIDE", true);
		// commit writes synchronously, so the flag is stored before finish closes the screen.
		editor.commit();
		
		activity.finish();
	}
}
