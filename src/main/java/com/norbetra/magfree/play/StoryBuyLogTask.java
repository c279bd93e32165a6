/*
 * Reports a tap on a story's link to the AppConfig.unitLinkCount endpoint with a background GET
 * request carrying the story id, a device id and a link type. The response body is not read, and
 * the result is always null. An empty endpoint turns the task into a no-op.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class StoryBuyLogTask extends AsyncTask {
	private Context context;
	
	public StoryBuyLogTask(Context context) {
		this.context = context;
	}
	
	@Override
    protected void onPreExecute() {

    }
	
	@Override
	protected Object doInBackground(Object[] params) {
	    // Only the first StoryData in params is used.
	    return requestBuyLog((StoryData[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onResult((String)result);
	}
	
	protected void onResult(String result) {
		super.onPostExecute(result);
	}

	protected String requestBuyLog(StoryData... params) {
		// An empty endpoint skips the request entirely.
		if (!AppConfig.unitLinkCount.isEmpty()) {
			HttpURLConnection conn = null;
			try {
				String linkType = "";
				// linkType is "app" for imageType "A"; otherwise it is "map" when buyLink is empty
				// and "buy" when it is not.
				if (params[0].imageType.equals("A")) {
					// application type
					linkType = "app";
				}
				else {
					if (params[0].buyLink.isEmpty()) {
						// map type
						linkType = "map";
					}
					else {
						// link type
						linkType = "buy";
					}
				}
				
	    		String udid = AppUtils.getDeviceId(context);
    			String urlString =  AppConfig.unitLinkCount + "?story_id=" + params[0].storyId + "&udid=" + udid + "&LinkType=" + linkType;
	    		
    			AppUtils.log("MagVFree", "story buy log=" + urlString);
    			
	    		URL url = new URL(urlString);
	            
	            conn = (HttpURLConnection) url.openConnection();
	            conn.setConnectTimeout(15000);  // 15秒連接超時
	            conn.setReadTimeout(15000);     // 15秒讀取超時
	            conn.setDoOutput(false);
	            conn.setDoInput(true);
	            conn.setRequestMethod("GET");
	            conn.setUseCaches(false);
	            conn.setInstanceFollowRedirects(false);
	            
	            conn.connect();    
	            
	            // Asking for the response code waits for the server's reply; the code itself is
	            // discarded.
	            conn.getResponseCode();
			}
			catch (IOException e) {
				return null;
			}
			finally {
				// The connection is released whether the request succeeded or failed.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		return null;
	}
}
