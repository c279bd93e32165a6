/*
 * Downloads the channel list JSON from AppConfig.discoverMainUrl and turns each array entry into a
 * ChannelData. It then delivers the whole list to the handler given at construction, as a
 * parcelable list under "channels" in one Message, which the handler processes on its own thread.
 * Any failure, including one entry without an "images" array, is only logged, and then no message
 * is sent at all.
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

/**
 * Runnable that loads the channel list and posts it to the handler.
 */
public class ChannelLoader implements Runnable {
	
	private Context mContext;
	private Handler mHandler;

	public ChannelLoader(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}
	
	@Override
	public void run() {
		
		String url = AppConfig.discoverMainUrl;
		Log.d("MagZ", "ChannelLoader->"+AppConfig.discoverMainUrl);

		try {

			// download page

			String page = NetUtils.downloadText(url);

			// parse JSON
			final ArrayList<ChannelData> list = new ArrayList<ChannelData>();
			// The page must be a top-level JSON array; an object or an empty body throws
			// JSONException and ends the load with no message.
			JSONArray arr = new JSONArray(page);
			for(int i=0; i<arr.length(); i++) {
				JSONObject item = arr.getJSONObject(i);
				ChannelData data = new ChannelData();
				list.add(data);
				data.id = item.optInt("id");
				data.title = item.optString("channelTitle");
				data.code = String.valueOf(data.id);
				// Only the exact string "Hot" gives size type 1; any other or missing type gives
				// 2.
				data.sizeType = (item.optString("type").equals("Hot") ? 1 : 2);
				data.tag = item.optString("tag");
				data.tagColor = item.optString("tagColor");
				data.tagImage = item.optString("tagImage");
				data.enabled = true;
				// getJSONArray throws when an entry lacks "images", which abandons the whole list,
				// not just that entry.
				JSONArray images = item.getJSONArray("images");
				data.imageUrls = new String[images.length()];
				for(int j=0; j<images.length(); j++) {
					JSONObject image = images.getJSONObject(j);
					data.imageUrls[j] = image.optString("imageURL");
				}
			}

			final Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("channels", list);
			final Message msg = mHandler.obtainMessage();
			// arg1 carries this class's hash code so a shared handler can tell this result apart
			// from other senders.
			msg.arg1 = ChannelLoader.class.hashCode();
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		catch(Exception e) {
			Log.d("MagZ", "ChannelLoader > open fail");
			e.printStackTrace();
		}
	}
}
