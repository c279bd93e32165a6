/*
 * Startup activity: it sets up app-wide state, crash reporting and analytics. On large screens it
 * also shows a loading layout and records the user's region; with a network it then reads an
 * optional OEM list and starts a ConfigLoader. Without a network it shows a dialog that cannot be
 * cancelled. openMainActivity is the exit path: it may start a PeriodResetTask, then starts
 * MainActivity one second later. onDestroy cancels a running ConfigLoader and clears this
 * activity's flag in the shared FlagStore.
 */
package com.norbetra.magfree.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.galleren.AppConfig;
import com.galleren.FlagStore;
import com.norbetra.util.HttpClient;
import com.norbetra.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class GLLoading extends Activity {
    public static final String TAG = GLLoading.class.getSimpleName();
    private static final Set<String> CHINESE_REGIONS = new HashSet<String>(Arrays.asList(
            new String[] { "TW", "HK", "CN" } ));

	/**
	 * Static, so the flag set under TAG in onCreate and cleared in onDestroy outlives each
	 * instance.
	 */
	private static FlagStore flagStore = FlagStore.getInstance(TAG, false);
    private com.google.analytics.tracking.android.Tracker tracker; //Google Analytics
    private String bookId = null;
    Handler handler;
    String oemSuffix = null;
    ConfigLoader checkTask;

    public GLLoading() {
    	handler = new VersionHandler(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.galleren.CrashReporter.getInstance().install(this);
        AppConfig.init(getApplicationContext(), "MagV", "free");
		AppState.launched = true;
		AppState.networkAvailable = true;
        flagStore.setFlag(TAG, true);
		
		com.google.analytics.tracking.android.EasyTracker.getInstance().setContext(getApplicationContext());
		tracker = com.google.analytics.tracking.android.EasyTracker.getTracker();

		// Everything below runs only on large screens; otherwise onCreate ends after the setup
		// above, with no layout set.
		if (AppConfig.isLargeScreen) {
			if ( (Build.VERSION.SDK_INT < 11) || (AppConfig.isTouchScreen) ) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// Must come before setContentView, because Android rejects window features requested
			// after content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.loading);
			
			AppState.adSpaceId = null;
			AppState.adBgColor = null;
			AppState.adTextColor = null;
			
			SharedPreferences pfs = getSharedPreferences(AppConfig.getPrefsName(), MODE_PRIVATE);
			//获取地区
			String country = Locale.getDefault().getCountry().toUpperCase();
			Logger.log("ReaderApp", "language code = " + Locale.getDefault().getLanguage()
			        + ", country code = " + Locale.getDefault().getCountry().toLowerCase());
			// Any region other than TW, HK and CN is stored as CN, and the page setting is reset
			// to 1 on each start.
			if(!CHINESE_REGIONS.contains(country)) {
				country = "CN";
			}
			SharedPreferences.Editor editor = pfs.edit();
			editor.putString("area", country);
			editor.putInt("page", 1);
			// commit writes synchronously, so the values are saved before the config task starts.
			editor.commit();
			
			if(HttpClient.isNetworkAvailable(this)) {
				String manufacturer = Build.MANUFACTURER.toUpperCase();
				File oemFile = new File("/system/etc/magv.oem");
				if(oemFile.exists()) {
					try {
						FileInputStream fis = new FileInputStream(oemFile);
						BufferedReader br = new BufferedReader(new InputStreamReader(fis));
						String line;
						while((line = br.readLine()) != null) {
							// A line must match the upper-cased manufacturer exactly, with no
							// trimming; for manufacturer "Xyz" and a line "XYZ", oemSuffix becomes
							// "_XYZ". Only the first match counts.
							if(manufacturer.equals(line)) {
								oemSuffix = "_" + manufacturer;
								break;
							}
						}
						br.close();
						fis.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					Logger.log("ReaderApp", "oem file not exists.");
				}
				// The OEM file is read on the main thread before this point, so oemSuffix is
				// already settled when ConfigLoader starts.
				checkTask = new ConfigLoader(this, getApplicationContext());
				checkTask.execute(new String[0]);
			}else{
				// Marks the app as offline for any code reading AppState.
				AppState.networkAvailable = false;
				new AlertDialog.Builder(this)
				.setMessage(R.string.msg_network_connect_fail)
				.setCancelable(false)
				.setPositiveButton(R.string.btn_ok, new LoadingDismissListener(this))
				.show();
			}
		}
    }
    
    @Override
    protected void onDestroy() {
		if(checkTask != null) {
			// cancel(true) may interrupt the loader's thread; the reference is then dropped.
			checkTask.cancel(true);
			checkTask = null;
		}
        flagStore.setFlag(TAG, false);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    
	//跳转到MainActivity
	final void openMainActivity() {
		if(HttpClient.isNetworkAvailable(this)) {
			// PERIOD is sent only when it is above 1000, and it is divided by 1000 first: 45230
			// becomes "45".
			long total = getSharedPreferences(AppConfig.getPrefsName(), MODE_PRIVATE).getLong("PERIOD", 0);
			if(total > 1000) {
				new PeriodResetTask(this).execute(String.valueOf((total/1000)));
			}
		}
		
		Intent intent = new Intent(this, MainActivity.class);
		if(this.bookId != null) {
			intent.putExtra("bookid", this.bookId);
		}
		// SINGLE_TOP reuses a MainActivity already at the top of the stack instead of creating
		// another.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Runnable action = new StartActivityRunnable(this, intent);
		
		// The start is delayed 1000 ms on a Handler bound to the calling thread's looper.
		new Handler().postDelayed(action, 1000);
	}
    
}
