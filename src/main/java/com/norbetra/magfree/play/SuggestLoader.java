/*
 * Fetches suggested magazines for a location on a background thread and delivers them to a
 * Handler. run requests the suggest endpoint with the location and parses the JSON header into
 * index, count and hasMore. Each entry becomes a MagazineData, and the Bundle is sent in a Message
 * whose arg1 is SuggestLoader's class hash. Whatever goes wrong, a Message with the same tag and
 * no data is still sent.
 */
package com.norbetra.magfree.play;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norbetra.util.HttpClient;

public class SuggestLoader implements Runnable {
	private Context context;
	private Handler handler;

	/**
	 * The index given to the constructor is stored but is not added to the request URL.
	 */
	private int index = 0;
	private String location;

	public SuggestLoader(Context context, String location, int index, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.location = location;
		this.index = index;
	}

	@Override
	public void run() {
		try {
			StringBuilder params = new StringBuilder();
			params.append("http://api.example/api/suggest.aspx");
			params.append("?");
			params.append("location=");
			params.append(location);

			Log.d("MagZ", "load suggest url=" + params.toString());
			String json = HttpClient.get(params.toString());
			Log.d("MagZ", "load suggest response=" + json);
			if (json != null) {
				Bundle bundle = new Bundle();

				JSONObject jsonObj = new JSONObject(json);
				JSONArray crudeList;

				// === parse header ===
				bundle.putInt("index", Integer.parseInt(jsonObj.getString("index")));
				bundle.putInt("count", Integer.parseInt(jsonObj.getString("count")));
				// Only "Yes" makes hasMore true; index and count must be numeric strings, or
				// parsing throws and the empty fallback message is sent instead.
				bundle.putBoolean("hasMore", jsonObj.getString("hasMore").equals("Yes"));

				// === parse contents ===
				ArrayList<MagazineData> magList = new ArrayList<MagazineData>();
				crudeList = jsonObj.getJSONArray("entries");
				for (int i = 0; i < crudeList.length(); i++) {
					JSONObject journal = crudeList.getJSONObject(i);
					MagazineData item = new MagazineData();
					magList.add(item);
					item.fromJson(journal);
				}
				bundle.putParcelableArrayList("magazine", magList);

				Message msg = handler.obtainMessage();
				msg.arg1 = SuggestLoader.class.hashCode();
				msg.setData(bundle);
				handler.sendMessage(msg);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.d("MagZ", "SuggestLoader > open fail");
			e.printStackTrace();
		}
		// no list: answer anyway so the screen stops waiting
		Message msg = handler.obtainMessage();
		msg.arg1 = SuggestLoader.class.hashCode();
		handler.sendMessage(msg);
	}
}
