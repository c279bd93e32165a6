// Stand-in for InMobi Commons 3.7.1's SDK utilities (JSON merge, config int, connectivity), missing from com.inmobi.config.
package com.inmobi.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	// copies the keys of from into to (nested objects key by key); replace decides whether from wins
	public static JSONObject merge(JSONObject from, JSONObject to, boolean replace) throws JSONException {
		Iterator<String> keys = from.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = from.get(key);
			Object old = to.opt(key);
			if (value instanceof JSONObject && old instanceof JSONObject)
				merge((JSONObject) value, (JSONObject) old, replace);
			else if (replace || old == null)
				to.put(key, value);
		}
		return to;
	}

	public static int getInt(JSONObject json, String key, int defaultValue, int min, int max) {
		int value = json.optInt(key, defaultValue);
		return value < min || value > max ? defaultValue : value;
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// the SDK is never initialised in this app, so it has no context
	public static Context getContext() {
		return null;
	}
}
