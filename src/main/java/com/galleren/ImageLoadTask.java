/*
 * Loads one or two bitmaps for a MultiImageView in the background: a ^-joined request fills both
 * halves, and a single URL fills only the first. Asset URLs are read from the app's assets. Other
 * URLs come from a hash-named file in AppConfig.cacheDir if one decodes, or else over HTTP with
 * progress reported to the owner and the bytes cached. In secure mode, bytes pass through
 * AppConfig.security before becoming a bitmap. On completion the view is marked loaded or failed,
 * a PageDisplayTask is posted on success, and the owner's completeListener is told either way.
 */
package com.galleren;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norbetra.util.HttpClient;
import com.norbetra.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, String, Boolean>{
	private Bitmap secondBitmap, firstBitmap;
	private int stopRequested = 0;
	final MultiImageView owner;
	private MultiImageView view;
	private int decodeMode;
	
	public ImageLoadTask(MultiImageView aView, MultiImageView aTarget, int aMode){
		super();
		this.owner = aView;
		this.view = aTarget;
		this.decodeMode = aMode;
	}
	public volatile boolean cancelRequested = false;
	
	@Override
	protected void onPreExecute(){
		
	}
	
	@Override
	protected void onProgressUpdate(String... values){
		updateProgress(values);
	}
	
	@Override
	protected Boolean doInBackground(String... args){
		boolean aResult = true;
		String requestString = args[0];
		
		// With an empty first part, such as "^b.jpg", only the second image is loaded and success
		// depends on it alone.
		if(requestString.indexOf("^") > -1){
			// multi-load
			String urls[] = requestString.split("\\^");
			if(urls[0] == null || urls[0].equals(""))
				aResult = true;
			else{
				if(urls[0].startsWith("file:///android_asset/"))
					firstBitmap = loadAssetBitmap(urls[0]);
				else
					firstBitmap = loadNetworkBitmap(urls[0]);
				
				aResult = (firstBitmap != null);
			}
			
			// "a.jpg^" splits to just ["a.jpg"], leaving secondBitmap null; that still counts as
			// success if the first loaded.
			if(urls.length == 2){
				if(urls[1].startsWith("file:///android_asset/"))
					secondBitmap = loadAssetBitmap(urls[1]);
				else
					secondBitmap = loadNetworkBitmap(urls[1]);
				
				aResult = (aResult && secondBitmap != null);
			}
			
		}else{
			if(requestString.startsWith("file:///android_asset/"))
				firstBitmap = loadAssetBitmap(requestString);
			else
				firstBitmap = loadNetworkBitmap(requestString);
			aResult = (firstBitmap != null);
		}
		
		return aResult;
	}
	
	@Override
	protected void onPostExecute(Boolean result){
		// Progress is set to 100 on failure as well as success.
		owner.setProgress(100);
		
		if(result){
			view.loadState = MultiImageView.STATE_LOADED;
			owner.handler.post(new PageDisplayTask(null, view, firstBitmap, secondBitmap));
		}else{
			view.loadState = MultiImageView.STATE_FAILED;
		}
		
		if(owner.completeListener != null)
			owner.completeListener.onComplete(view);
	}
	
	protected void updateProgress(String... args){
		super.onProgressUpdate(args);
	}
	
	private Bitmap loadAssetBitmap(String urlString){
		Bitmap result = null;
		
		AssetManager am = view.getContext().getAssets();
		
		try{
			InputStream is = am.open(urlString.substring(urlString.lastIndexOf("/")+1));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while( (len = is.read(buffer)) != -1){
				baos.write(buffer,0,len);
			}
			is.close();
			
			byte[] ab = baos.toByteArray();
			baos.close();
			
			result = Logger.decodeBitmap(ab, 1);
		}catch(Exception ex){
			ex.printStackTrace();
			result = null;
		}
		return result;
	}
	
	private Bitmap loadNetworkBitmap(String urlString){
		Bitmap result = null;
		HttpURLConnection urlConnection = null;
		long watchTime = System.currentTimeMillis();
		// try load from cache first
		String cacheName = String.valueOf(urlString.hashCode());
		File aCacheFile = new File(AppConfig.cacheDir, cacheName);
		if(aCacheFile.exists()){
			// Cached files hold the bytes as downloaded, so secure mode decodes them with
			// decodeMode first. A cache file that yields no bitmap falls through to a fresh
			// download.
			if(owner.secureMode){ // secure mode
				byte[] encryptBytes = AppConfig.security.DecodeFile(aCacheFile.getAbsolutePath(), decodeMode);
				result = Logger.decodeBitmap(encryptBytes, 1);
			}else{
				result = Logger.decodeBitmap(Logger.readFile(aCacheFile.getAbsolutePath()), 1);
			}
			Logger.log("MagV", "load image " + aCacheFile.getAbsolutePath() + " from local, time=" + (System.currentTimeMillis()-watchTime) + " ms");
			if(result == null){
				Logger.log("MagV", "bitmap is null, image " + aCacheFile.getAbsolutePath() + " from local, time=" + (System.currentTimeMillis()-watchTime) + " ms");
			}else{
				return result;
			}
		}
		try{
			long timeDownloadPerMinute = System.currentTimeMillis();
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.addRequestProperty("Cache-Control", "public, max-age=31536000");
			urlConnection.setRequestProperty("Accept-Encoding", "identity");
			urlConnection.setRequestMethod("GET");
			int contentLength = urlConnection.getContentLength();
			InputStream in = urlConnection.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			byte[] buffer = new byte[HttpClient.bufferSize];
			int len = 0 ;
			int downloadProgress = 0;
			
			// isCancelled is checked after each read; a cancelled task stops with partial bytes,
			// which the length check below keeps out of the cache.
			while( (len = in.read(buffer)) != -1 && !isCancelled()){
				baos.write(buffer, 0, len);
				// Progress is a percentage of Content-Length: 30000 of 120000 bytes gives 25, and
				// without a length it stays 0.
				downloadProgress = contentLength > 0 ? baos.size()*100/contentLength : 0;
				owner.setProgress(downloadProgress);
			}
			in.close();
			
			byte[] ab = baos.toByteArray();
			baos.close();
			
			// without a length (chunked) the whole answer is what was read to its end
			if(contentLength == ab.length || (contentLength < 0 && !isCancelled())){
				// The cache keeps the raw downloaded bytes; secure-mode decoding happens only in
				// memory.
				Logger.writeFile(ab, aCacheFile.getAbsolutePath());
				Logger.log("MagV", "load image " + urlString + " " + ab.length/1024 + "Kbytes " + " take " + (System.currentTimeMillis() - timeDownloadPerMinute) + " ms");
				if(owner.secureMode){
					byte[] decodeBytes = AppConfig.security.decodeByteArray(ab, decodeMode);
					result = Logger.decodeBitmap(decodeBytes, 1);
				}else
					result = Logger.decodeBitmap(ab, 1);
			}
		}catch(Exception ex){
			// Any network or decode exception returns null, which doInBackground turns into a
			// failed load.
			ex.printStackTrace();
			return null;
		}finally{
			if(urlConnection != null)
				urlConnection.disconnect();
		}
		
		return result;
	}
}
