/*
 * Holds the reader's display settings as static state that outlives a single activity instance.
 * restartWithTheme records a theme id and relaunches the activity. The new instance's applyTheme
 * then turns that id into a style and text and background colors, and writes it to preferences.
 * applyTheme calls setTheme, so it has to run before the activity inflates any views.
 */
package com.norbetra.epub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.galleren.AppConfig;
import com.galleren.StyleIds;
import com.norbetra.util.Logger;

import java.io.File;

public class EPubConfig
{
	private static int theme = 0;
	public static int textColor = Color.BLACK;
	public static int backgroundColor = Color.WHITE;
	public static int defaultProgress = 100;
	public static File cacheFile = null;
	public static File exportFile = null;
	
	/**
	 * Finishes the current activity and starts a fresh instance of the same class. The new themeId
	 * stays in the static field until that instance calls applyTheme. The book id is put last, so
	 * it overrides any "ID" copied from the old extras.
	 */
	public static void restartWithTheme(Activity activity,int themeId, String bookId)
	{
		theme = themeId;
		activity.finish();
		
		Intent intent = new Intent(activity,activity.getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// keep FREE, TRIAL and the other extras through the restart
		intent.putExtras(activity.getIntent());
		intent.putExtra("ID", bookId);
		activity.startActivity(intent);
	}
	
	public static void applyTheme(Activity activity)
	{
		Logger.debug("EPubConfig", "set theme = " + theme);
		
		// Ids 1 to 4 pick a style and a color pair. Any other id, including the initial 0, falls
		// back to the same black-on-white style as 1.
		switch(theme)
		{
			case 1:
				// black
				activity.setTheme(StyleIds.EPubTheme_Black);
				textColor = Color.BLACK;
				backgroundColor = Color.WHITE;
				break;
			case 2:
				// blue
				activity.setTheme(StyleIds.EPubTheme_Blue);
				textColor = Color.GRAY;
				backgroundColor = Color.BLACK;
				break;
			case 3:
				// brown
				activity.setTheme(StyleIds.EPubTheme_Brown);
				textColor = Color.parseColor("#704E32"); // dark brown
				backgroundColor = Color.parseColor("#F6EDDB"); // light yellow
				break;
			case 4:
				// green
				activity.setTheme(StyleIds.EPubTheme_Green);
				textColor = Color.parseColor("#465C01"); // dark green
				backgroundColor = Color.parseColor("#F0EEE6"); // white green
				break;
			default:
				activity.setTheme(StyleIds.EPubTheme_Black);
				textColor = Color.BLACK;
				backgroundColor = Color.WHITE;
				break;
		}
		
        // Saves the theme id as it was before mapping, not the fallback, so an unknown id is
        // stored unchanged; commit writes synchronously.
        SharedPreferences settings = activity.getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("theme", theme);
        editor.commit();
	}
}
