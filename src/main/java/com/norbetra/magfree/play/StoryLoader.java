/*
 * Fetches one page of a channel's stories on a background thread and reports the result to a
 * Handler. run builds a GET URL from AppConfig.channelV2Url, the channel and a one-based page
 * number. It parses the JSON header and entries into a Bundle of StoryData and sends it in a
 * Message tagged with StoryLoader's class hash in arg1. When no data can be produced, a Message
 * with the same tag and no Bundle is sent, unless cancelled was set.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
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

public class StoryLoader implements Runnable {
	private Context context;
	private Handler handler;

	public volatile boolean cancelled = false;
	private int index = 0;
	private String channel;

	public StoryLoader(Context context, String channel, int index, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.channel = channel;
		this.index = index;
	}

	@Override
	public void run() {
		try {
			StringBuilder params = new StringBuilder();
			params.append(AppConfig.channelV2Url);
			params.append("?");
			params.append("channel=");
			params.append(channel);
			params.append("&");
			params.append("index=");
			// index is zero-based here; the server gets index + 1, so index 0 requests page 1.
			params.append(index + 1);

			// === add client info ===
			params.append("&");
			params.append("device=android");

			Log.d("MagZ", "load story url=" + params.toString());
			String json = HttpClient.get(params.toString());
			if (json != null) {
				Bundle bundle = new Bundle();

				JSONObject jsonObj = new JSONObject(json);
				JSONArray crudeList;

				// === parse header ===
				bundle.putInt("index", Integer.parseInt(jsonObj.getString("index")));
				bundle.putInt("count", Integer.parseInt(jsonObj.getString("count")));
				// hasMore is true only for the exact string "Yes"; a non-numeric index or count
				// makes parseInt throw, which falls to the generic catch.
				bundle.putBoolean("hasMore", jsonObj.getString("hasMore").equals("Yes"));

				// === parse contents ===
				ArrayList<StoryData> stories = new ArrayList<StoryData>();
				crudeList = jsonObj.getJSONArray("entries");
				for (int i = 0; i < crudeList.length(); i++) {
					JSONObject journal = crudeList.getJSONObject(i);
					StoryData item = new StoryData();
					stories.add(item);
					item.fromJson(journal);
				}
				bundle.putParcelableArrayList("story", stories);

				Message msg = handler.obtainMessage();
				// arg1 carries the class hash, so a handler shared by several loaders can tell
				// which one sent the message.
				msg.arg1 = StoryLoader.class.hashCode();
				msg.setData(bundle);

				// The first page is delivered 200 ms later; other pages are sent at once.
				if (index == 0) {
					handler.sendMessageDelayed(msg, 200);
				} else {
					handler.sendMessage(msg);
				}
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.d("MagZ", "ChannelLoader > open fail");
			e.printStackTrace();
		}

		// Reached when the response was null or parsing failed; a Message with no data still tells
		// the handler that the load ended.
		if (handler != null && cancelled == false) {
			Message msg = handler.obtainMessage();
			msg.arg1 = StoryLoader.class.hashCode();
			handler.sendMessage(msg);
		}
	}
}
