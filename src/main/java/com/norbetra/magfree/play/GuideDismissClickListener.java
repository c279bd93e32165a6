/*
 * On click, marks the guide as seen by storing true under "GUIDE" in the app's private
 * preferences, then finishes the story guide activity.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Listener that make guide displayed once.
 *
 */
class GuideDismissClickListener implements View.OnClickListener {

	final StoryGuideActivity activity;

	GuideDismissClickListener(StoryGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final SharedPreferences sp = activity.getSharedPreferences(com.galleren.AppConfig.getPrefsName(), Context.MODE_PRIVATE);
		final SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("GUIDE", true);
		// commit blocks until the flag is written, so it is saved before finish is called.
		ed.commit();
		activity.finish();
	}
}
