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
	
	public static void restartWithTheme(Activity activityClass,int themeId, String bookId)
	{
		theme = themeId;
		activityClass.finish();
		
		Intent intent = new Intent(activityClass,activityClass.getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// keep FREE, TRIAL and the other extras through the restart
		intent.putExtras(activityClass.getIntent());
		intent.putExtra("ID", bookId);
		activityClass.startActivity(intent);
	}
	
	public static void applyTheme(Activity activityClass)
	{
		Logger.debug("EPubConfig", "set theme = " + theme);
		
		switch(theme)
		{
			case 1:
				// black
				activityClass.setTheme(StyleIds.EPubTheme_Black);
				textColor = Color.BLACK;
				backgroundColor = Color.WHITE;
				break;
			case 2:
				// blue
				activityClass.setTheme(StyleIds.EPubTheme_Blue);
				textColor = Color.GRAY;
				backgroundColor = Color.BLACK;
				break;
			case 3:
				// brown
				activityClass.setTheme(StyleIds.EPubTheme_Brown);
				textColor = Color.parseColor("#704E32"); // dark brown
				backgroundColor = Color.parseColor("#F6EDDB"); // light yellow
				break;
			case 4:
				// green
				activityClass.setTheme(StyleIds.EPubTheme_Green);
				textColor = Color.parseColor("#465C01"); // dark green
				backgroundColor = Color.parseColor("#F0EEE6"); // white green
				break;
			default:
				activityClass.setTheme(StyleIds.EPubTheme_Black);
				textColor = Color.BLACK;
				backgroundColor = Color.WHITE;
				break;
		}
		
        SharedPreferences settings = activityClass.getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("theme", theme);
        editor.commit();
	}
}
