/*
 * Downloads one image URL in the background into AppConfig.cacheDir under an MD5-derived name,
 * then posts the owning PackageView's refresh runnable whatever the outcome. file: URLs are only
 * copied. Other URLs are fetched into a .part file with HTTP range requests, so bytes already on
 * disk are continued rather than fetched again. The part file is copied to its final name only
 * once its length equals the server's Content-Length. If the final file already exists, the
 * download is skipped and its path is returned.
 */
package com.galleren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.norbetra.secure.SecurityUtils;
import com.norbetra.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask<String, String, String>{
	private int stopRequested = 0;
	public volatile boolean cancelRequested = false;
	final PackageView owner;
	
	public ImageDownloadTask(PackageView aView){
		super();
		owner = aView;
	}
	
	@Override
	protected void onPreExecute(){
		
	}
	
	@Override
	protected String doInBackground(String... args){
		return downloadImage(args);
	}
	
	@Override
	protected void onPostExecute(String result){
		finishDownload(result);
	}
	
	/**
	 * With no active network, downloadImage returns null at once instead of waiting out a connect
	 * timeout.
	 */
	public boolean isNetworkAvailable(){
		ConnectivityManager cm = (ConnectivityManager)owner.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if(netInfo != null && netInfo.isConnected())
			return true;
		return false;
	}
	
	protected String downloadImage(String... args){
		Logger.log("BookU", "image url=" + args[0]);
		
		String cacheName =  SecurityUtils.getMD5String(args[0]);
		
		if(args[0].startsWith("file:")){
			// The prefix is stripped, so file:/sdcard/a.jpg becomes /sdcard/a.jpg; the network is
			// not consulted for copies.
			File aSrcFile = new File(args[0].substring("file:".length()));
			File aDestination = new File(AppConfig.cacheDir, cacheName);
			
			Logger.copyFile(aSrcFile, aDestination);
			
			return aDestination.getAbsolutePath();
		}
		
		if(args[0].startsWith("http://")){
			cacheName = SecurityUtils.getMD5String(Logger.normalizeUrl("", args[0]));
		}
		
		File partFile = new File(AppConfig.cacheDir, cacheName + ".part");
		File resultFile = new File(AppConfig.cacheDir, cacheName);
		
		if(resultFile.exists()){
			return resultFile.getAbsolutePath();
		}
		
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		try{
			if(isNetworkAvailable()){
				URL url = new URL(args[0]);
				conn = (HttpURLConnection)url.openConnection();
				// This first request only learns the status and Content-Length and is closed
				// without reading a body; the data arrives through the range requests below.
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(10000);
				conn.setRequestMethod("GET");
				conn.connect();
				int res = conn.getResponseCode();
				long fileSize = conn.getContentLength();
				conn.disconnect();
				if(res == HttpURLConnection.HTTP_OK){
					// Only a zero length stops here. An unknown length (-1) makes the loop exit at
					// once, the empty part file is deleted, and null is returned.
					if(fileSize == 0) return null;
					long cs = 0;
					if(partFile.exists()){
						cs = partFile.length();
						// Otherwise the stream appends, so writing continues at offset cs, where
						// the range request below starts.
						if(cs > fileSize){
							// corrupt
							partFile.delete();
							cs = 0;
							fos = new FileOutputStream(partFile, false);
						}else{
							fos = new FileOutputStream(partFile, true);
						}
					}else{
						fos = new FileOutputStream(partFile, false);
					}
					
					// resume the download from the bytes already stored in the part file
					while(stopRequested == 0){
						if(cs >= fileSize) break;
						
						if(isCancelled()) {
							break;
						}
						
						url = new URL(args[0]);
						conn = (HttpURLConnection)url.openConnection();
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(10000);
						// With 30000 bytes already saved, the header is bytes=30000-, which asks
						// for the rest of the file.
						conn.addRequestProperty("RANGE", String.format("bytes=%d-", cs));
						conn.setRequestMethod("GET");
						conn.connect();
						if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){ // the whole file, not the range asked for
							// Truncating also discards the appended bytes, so the full response is
							// written from offset zero.
							fos.getChannel().truncate(0);
							cs = 0;
						}
						
						InputStream is = conn.getInputStream();
						
						byte[] buffer;
						int c = 0; 
						long cl = 0;
						
						while(stopRequested == 0 && !isCancelled() && cs < fileSize){
							// Reads never ask past fileSize: with 50000 bytes left, the buffer is
							// 40960 bytes and the next one is sized to what remains, at most 9040.
							if(fileSize - cs > 40960){
								buffer = new byte[40960];
							}else{
								buffer = new byte[(int)(fileSize-cs)];
							}
							cl = is.read(buffer);
							if(cl == -1)
								break;
							fos.write(buffer, 0, (int)cl);
							c += cl;
							cs += cl;
						}
						
						is.close();
						conn.disconnect();
					}
					
					fos.close();
					
					// The copy to the final name happens only when the task was not cancelled and
					// the part file holds exactly fileSize bytes.
					if(!isCancelled() && fileSize == partFile.length()){
						InputStream is = new FileInputStream(partFile);
						OutputStream os = new FileOutputStream(resultFile);
						byte[] buffer = new byte[1024];
						int c = 0;
						while( (c = is.read(buffer)) > 0){
							os.write(buffer, 0, c);
						}
						
						is.close();
						os.close();
						
						partFile.delete();
						
						return resultFile.getAbsolutePath();
					}else{
						// A part file shorter than fileSize, or an empty one, is removed; one that
						// reached fileSize is kept for the next call.
						if(fileSize > partFile.length())
							partFile.delete();
						else if(partFile.length() == 0)
							partFile.delete();
					}
				}
			}
		}catch(IOException e){
		}finally{
			// Cleanup runs after an IOException too, which the empty catch otherwise turns into
			// the null return below.
			if(conn != null)
				conn.disconnect();
			try{
				if(fos != null)
					fos.close();
			}catch(IOException e){}
		}
		
		return null;
	}
	
	/**
	 * The refresh is posted regardless of result, so the view refreshes even after a failed
	 * download.
	 */
	protected void finishDownload(String result){
		owner.handler.post(owner.refreshRunnable);
	}
}
