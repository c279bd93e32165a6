/*
 * Runnable that sends a GET to a base URL with password, device id and miID as encoded query
 * parameters, then posts a message to a Handler. On a non-null response, the message carries the
 * body under BLOCK with what set to 512. arg1 always holds this class's hash code.
 */
package com.galleren;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norbetra.util.HttpClient;

public class RequestTask implements Runnable{

	private Handler handler;
	public  volatile boolean cancelled ;	
	private String baseUrl;
	private String password;
	private String deviceId;
	private String miId;
	private Message message;
	
	public RequestTask(Handler handler, String baseUrl, String password, String deviceId, String miId) {
		this.handler = handler;
		this.baseUrl = baseUrl;
		this.password = password;
		this.deviceId = deviceId;
		this.miId = miId;
		this.message = new Message();
		this.message.arg1 = RequestTask.class.hashCode();
	}
	
	public void run() {
		// A null or empty base URL ends the task with no request and no message.
		if(baseUrl ==null || baseUrl.equals("")){
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(baseUrl).append("?");
		sb.append("pw=").append(Uri.encode(password)).append("&");
		sb.append("udid=").append(Uri.encode(deviceId)).append("&");
		sb.append("miID=").append(Uri.encode(miId));
		try {
			String responseString = HttpClient.get(sb.toString());
			if(responseString != null){
				Bundle b= new Bundle();
				b.putString("BLOCK", responseString);
				message.what= 512;
				message.setData(b);
			}
			// When cancelled is set from another thread, the reply is dropped. A null response
			// still sends the message, with no data and what left at 0.
			if(this.cancelled ==false){
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
