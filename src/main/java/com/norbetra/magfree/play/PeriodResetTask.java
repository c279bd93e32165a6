/*
 * Reports a usage period to the server in the background. Once the server answers 200, it resets
 * the stored "PERIOD" value to zero in the app's private preferences. Any other reply, or an
 * IOException, leaves the stored value unchanged.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Task to log period to server.
 */
class PeriodResetTask  extends AsyncTask<String, Void, Void>{
	
	final GLLoading loading;
	
	PeriodResetTask(GLLoading loading) {
		this.loading = loading;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Only the first argument is used, as the period value.
		return resetPeriod(params[0]);
	}
	
	protected Void resetPeriod(String... param) {
		
		HttpURLConnection conn = null;
		try {
			// The device id from AppUtils and the period go into the query string of
			// AppConfig.logPeriodUrl, which ConfigLoader fills from the optional LogPeriod key.
			URL url = new URL(AppConfig.logPeriodUrl+"?udid="+AppUtils.getDeviceId(loading.getApplicationContext())+"&period="+param[0]);
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.connect();
			if(conn.getResponseCode() == 200) {
				SharedPreferences sp = loading.getSharedPreferences(com.galleren.AppConfig.getPrefsName(), Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putLong("PERIOD", 0);
				ed.commit();
			}
		}
		catch (IOException e) {}
		finally {
			if(conn != null)
				conn.disconnect();
		}
		return null;
	}
}
