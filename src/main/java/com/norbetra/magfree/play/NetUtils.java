/*
 * Network helpers that read the Wi-Fi MAC address, download a URL's body as text, and read a URL's
 * Last-Modified time. Instead of throwing, they return a fallback value: an empty string, null or
 * 0.
 */
package com.norbetra.magfree.play;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils
{
	/**
	 * Chunk size that downloadText reads at a time. It is public and not final, so any code can
	 * change it.
	 */
	public static int BUFFER_SIZE = 8192;
	
	//get mac address
    public static String getWifiMacAddress(Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String mac = "";
        WifiInfo wifiInfo;
        if (wifiManager != null)
        {
            wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null)
            {
                mac = wifiInfo.getMacAddress();
            }
        }
        // Returns an empty string when there is no Wi-Fi manager or connection info, or when the
        // address is null or the text "null".
        if (mac == null || mac.equals("null"))
        {
            return "";
        }
        else
        {
            return mac;
        }
    }
    
    public static String downloadText(String url)
    {
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(10000);
            // Identity encoding asks for an uncompressed body, so the byte count can be checked
            // against Content-Length.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestMethod("GET");
            conn.connect();

            long contentLength = conn.getContentLength();
            int code = conn.getResponseCode();

            // A 200 response with length -1 (header not sent) is still read. A declared length of
            // 0 returns null.
            if (code == HttpURLConnection.HTTP_OK && contentLength != 0)
            {
            	int len;
            	InputStream source = conn.getInputStream();
            	ByteArrayOutputStream temp = new ByteArrayOutputStream();            	
            	byte[] data = new byte[NetUtils.BUFFER_SIZE];
            	while((len= source.read(data)) != -1)
            	{
            		temp.write(data, 0, len);
            	}
            	
            	source.close();
            	
            	data = temp.toByteArray();
            	temp.close();
            	
            	// A body whose size differs from the declared length returns null; for example, a
            	// declared 1200 with 1100 bytes read fails. The bytes are decoded with the
            	// platform's default charset.
            	if(contentLength < 0 || data.length == contentLength)
            	{
            		return new String(data);            		
            	}
            	else
            		return null;
            }
            else
            {
                return null;    
            }
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            // The connection is released on every path, including errors.
            if (conn != null)
                conn.disconnect();
        }
    }
    
    public static long getRemoteLastModified(String url)
    {
    	long ts = 0;
    	
        try
        {
        	// setFollowRedirects is static, so this turns redirects on for every HttpURLConnection
        	// in the process.
        	HttpURLConnection.setFollowRedirects(true);
	    	HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
	    	// getLastModified connects as needed and gives 0 when the header is missing. 0 is also
	    	// returned on any exception.
	    	ts = conn.getLastModified();
	    	conn.disconnect();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        
    	return ts;
    }
}
