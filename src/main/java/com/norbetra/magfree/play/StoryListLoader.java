/*
 * Fetches one page of stories for a magazine as JSON on a worker thread and posts the result to a
 * Handler. run builds the request URL, parses the response into a Bundle with paging fields and a
 * StoryData list, and sends it with arg1 set to this class's hash code. When the response is null
 * or any step fails, it sends a message with the same arg1 but no data instead, so the receiver
 * can still end its loading state.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import com.norbetra.util.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryListLoader implements Runnable {
    public volatile boolean cancelled = false;
    private Context context;
    private Handler handler;
    private String miId;
    private String mdId;
    /**
     * Zero-based page index; the request sends index + 1, so index 0 asks for page 1.
     */
    private int index = 0;

    public StoryListLoader(Context context, String miId, String mdId, int index, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.miId = miId;
        this.mdId = mdId;
        this.index = index;
    }

    @Override
    public void run() {
        try {
            String url;
            StringBuilder link = new StringBuilder();
            link.append(AppConfig.magChannelV2Url)
                .append("?");
            // mdId takes precedence, and miid is used only when mdId is null; for example mdId "7"
            // with index 2 appends ?mdid=7&index=3&device=android to magChannelV2Url.
            if (mdId == null) {
                link.append("miid=")
                    .append(miId);
            } else {
                link.append("mdid=")
                    .append(mdId);
            }
            link.append("&")
                .append("index=")
                .append(index + 1)
                .append("&")
                .append("device=android");
                
            url = link.toString();

            Log.d("MagZ", "load magzine url=" + url);
            String jsonString = HttpClient.get(url);
            // A null body or a cancel skips to the failure block below, which sends nothing when
            // cancelled.
            if (jsonString != null && !cancelled) {
                Bundle bundle = new Bundle();
                int i;
                JSONObject root = new JSONObject(jsonString);

                // index, count and hasMore arrive as strings; a missing key or non-numeric text
                // throws and ends in the failure message. hasMore is true only for exactly "Yes".
                bundle.putInt("index", Integer.parseInt(root.getString("index")));
                bundle.putInt("count", Integer.parseInt(root.getString("count")));
                bundle.putString("cover", root.getString("image"));
                bundle.putBoolean("hasMore", root.getString("hasMore").equals("Yes"));
                bundle.putString("slogan", root.getString("slogan"));
                bundle.putString("sloganLink", root.getString("sloganLink"));

                ArrayList<StoryData> story = new ArrayList<StoryData>();
                JSONArray entries = root.getJSONArray("entries");

                for (i = 0; i < entries.length(); i++) {
                    JSONObject item = entries.getJSONObject(i);
                    StoryData storyData = new StoryData();
                    // Added before fromJson fills it; a throw from fromJson abandons the whole
                    // page.
                    story.add(storyData);
                    storyData.fromJson(item);
                }
                bundle.putParcelableArrayList("story", story);

                Message msg = handler.obtainMessage();
                msg.arg1 = StoryListLoader.class.hashCode();
                msg.setData(bundle);

                // The first page is delivered after 200 ms, and later pages go out at once.
                if (index == 0) {
                    handler.sendMessageDelayed(msg, 200);
                } else {
                    handler.sendMessage(msg);
                }
                // Returns so that the failure message below is not sent as well.
                return;
            } 
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception e) {
            Log.d("MagZ", "MagChannel loader > open fail");
            e.printStackTrace();
        }

        // Report the failure with an empty message
        if (handler != null && !cancelled) {
            Message msg = handler.obtainMessage();
            msg.arg1 = StoryListLoader.class.hashCode();
            handler.sendMessage(msg);
        } 
    }

    public void cancel() {
        cancelled = true;
    }
}
