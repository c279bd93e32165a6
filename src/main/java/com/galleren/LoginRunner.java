/*
 * Sends a device login request on whatever thread runs it and reports the outcome to a Handler.
 * The constructor gathers the device identity: a stored or generated udid, the account email, the
 * package name and a manufacturer tag. run() packs these into a JSON string, encrypts and encodes
 * it, and POSTs it to the given URL. It then sends message 512 with the response body, or 1280 on
 * failure. Setting cancelled stops the read and suppresses any message.
 */
package com.galleren;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norbetra.util.Config;
import com.norbetra.util.Encoder;
import com.norbetra.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class LoginRunner implements Runnable {
	private static final String TAG = LoginRunner.class.getSimpleName();

	private String url = null;
	private Handler handler = null;
	private String userName = null;
	private String udid = null;
	private SharedPreferences prefs = null;
	private String email = null;
	private String manufacturer = null;
	private String packageName = null;

	/**
	 * Written from another thread; it is read in the download loop and before each message is
	 * sent.
	 */
	public volatile boolean cancelled = false;
	public boolean finished = false;
	
	public LoginRunner(Context context, String url, String userName, String oem, Handler handler) {
		Logger.log("MagV", "LoginRunner");
		this.handler = handler;
		this.userName = userName;
		this.url = url;
		// Below API level 9 no email lookup is attempted and an empty string is sent.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
		{
			this.email = "";
		} else {
			this.email = Logger.getEmail(context);
		}
		this.packageName = context.getPackageName();
		
		this.prefs = context.getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
		if(this.prefs.contains("udid"))
		{
			this.udid = this.prefs.getString("udid", "");
		}
		
		// A missing or empty stored value, or the literal "null", is replaced by a fresh udid. The
		// new udid is committed to prefs so later runs reuse it.
		if(this.udid == null || this.udid.equals("") || this.udid.equals("null"))
		{
			this.udid = Logger.getUdid(context);	
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("udid", this.udid);
			editor.commit();
		}
		
		// Example: oem "a" with manufacturer "b" gives "a@B". With no oem, "B" becomes "OEM@B"
		// only if a line of /system/etc/magv.oem equals "B" exactly.
		manufacturer = Build.MANUFACTURER.toUpperCase();
		if(oem != null)
		{
			manufacturer = oem + "@" + manufacturer;
		} else {
			File f = new File("/system/etc/magv.oem");
			Logger.log("MagV", "check oem file exists.");
			if(f.exists()) {
				Logger.log("MagV", "oem file exists.");
				try {
					FileInputStream fIn = new FileInputStream(f);
					BufferedReader reader = new BufferedReader(new InputStreamReader(fIn));
					String brand = null;
					while((brand = reader.readLine()) != null)
					{
						Logger.log("MagV", "oem = " + brand);
						if(manufacturer.equals(brand)) {
							manufacturer = "OEM@" + manufacturer;
							break;
						}
					}
					
					reader.close();
					fIn.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			} else {
				Logger.log("MagV", "oem file not exists.");	
			}
		}
	}
	
	public void run() {
		HttpURLConnection conn = null;
		try
		{
			long timeUsed = System.currentTimeMillis();
			String data = "{\"udid\":\"" + this.udid + "\"" 
					+ ",\"email\":\"" + this.email + "\"" 
					+ ",\"packagename\":\"" + this.packageName + "\"" 
					+ ",\"manufacture\":\"" + this.manufacturer + "\"" 
					+ ",\"model\":\"" + Build.MODEL + "\"" 
					+ ",\"location\":\"" + Locale.getDefault().getISO3Country() + "\"}";
			// encodeByteArray receives the bytes, the udid and 1, and its output is encoded again
			// by Encoder before sending.
			data = Encoder.encode(AppConfig.security.encodeByteArray(data.getBytes(), this.udid, 1));
			Logger.log("MagV", "LoginRunner url = " + this.url);
			URL u = new URL(this.url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// Redirects are not followed, so a 3xx response leads to the failure message.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.addRequestProperty("udid", this.udid);

			conn.connect();
			DataOutputStream os = new DataOutputStream(conn.getOutputStream());
			os.writeBytes(data);
			os.flush();
			os.close();

			int totalLength = conn.getContentLength();
			
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK && totalLength != 0)
			{
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
				int bytesRead = -1;
				byte[] buffer = new byte[Config.bufferSize];
				
				while((bytesRead = is.read(buffer)) != -1 && this.cancelled == false)
				{
					baos.write(buffer, 0, bytesRead);
				}
				
				is.close();
				byte[] temp = baos.toByteArray();
				baos.close();
				// Success requires the body length to equal Content-Length. With -1 (unknown
				// length) no array matches, so such a reply is reported as failure. The body is
				// decoded with the platform default charset.
				if(temp.length == totalLength && this.cancelled == false && handler != null)
				{
					Bundle b = new Bundle();
					b.putString("DATA", new String(temp));
					b.putString("UDID", udid);
					
					Message msg = new Message();
					msg.what = 512;
					// Both message kinds set arg1 to the class hash code.
					msg.arg1 = LoginRunner.class.hashCode();
					msg.setData(b);
					handler.sendMessage(msg);
					// Returning here skips the failure message below.
					return;
				}
			}

			// Reached on a non-200 status, a zero length, a length mismatch or a cancelled read.
			// Nothing is sent if cancelled or if there is no handler.
			if(this.cancelled == false && handler != null)
			{
				Message msg = new Message();
				msg.what = 1280;
				msg.arg1 = LoginRunner.class.hashCode();
				handler.sendMessage(msg);
			}
		}catch(IOException e)
		{
			// Network and stream errors get the same 1280 message.
			if(this.cancelled == false && handler != null)
			{
				Message msg = new Message();
				msg.what = 1280;
				msg.arg1 = LoginRunner.class.hashCode();
				handler.sendMessage(msg);
			}
		} finally {
			if(conn != null)
				conn.disconnect();
		}
	}
}
