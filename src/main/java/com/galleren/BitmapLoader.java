/*
 * Loads images into ImageView and MultiImageView targets, keeping decoded bitmaps in a map of soft
 * references and image bytes in a ByteArrayCache. display serves a live cached bitmap at once. On
 * a miss or a cleared reference it pushes a LoadRequest2 onto taskQueue, whose requests collection
 * is the monitor shared with the worker thread, and starts that thread on the first request. File
 * bytes are read plainly when decodeId is zero and decoded otherwise. getBitmap and getOldBitmap
 * then decode with sampling, shrink images taller than AppConfig.bufferSize and store the bytes in
 * the disk cache. setDiskCache must run before those two methods, or they end in their catch
 * blocks and return null.
 */
package com.galleren;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;

import com.norbetra.util.Logger;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BitmapLoader {
	static final String TAG = BitmapLoader.class.getSimpleName();
	private final int cacheSize = 2048;
	private Thread workerThread;
	private ByteArrayCache diskCache;
	
	/**
	 * Soft references let the runtime clear bitmaps under memory pressure, so a present key can
	 * still map to a null referent; display treats that as a miss. MultiImageView entries are
	 * keyed by URL plus a T or F suffix.
	 */
	LinkedHashMap<String, SoftReference<Bitmap>> bitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>();
	private LinkedHashMap<String, SoftReference<byte[]>> rawCache = new LinkedHashMap<String, SoftReference<byte[]>>();
	
	/**
	 * Its requests collection is both the lock and the wait/notify monitor; in this class every
	 * change to it happens inside a synchronized block on it.
	 */
	LoadRequestQueue taskQueue = new LoadRequestQueue(this);
	
    /**
     * Priority 3 is below Thread.NORM_PRIORITY (5), so decoding competes less with the UI thread.
     * An ID of zero selects plain file reads in the load methods.
     */
    public BitmapLoader(Context context, int ID) {
        this.workerThread = new Thread(new LoaderThread(this));
        this.workerThread.setPriority(3);
        this.decodeId=ID;
        
    }
    
    public void setDiskCache(ByteArrayCache cache){
    	diskCache = cache;
    }
    
    /**
     * The cleared entry is removed before the reload is queued, and the loading placeholder stays
     * until the load result replaces it.
     */
    public void display(String url, Activity a, ImageView imageView) {
        if (this.bitmapCache.containsKey(url)) {
        	if(this.bitmapCache.get(url).get() == null){
        		this.bitmapCache.remove(url);
        		this.requestLoad(url, a, imageView);
        		imageView.setImageResource(DrawableIds.loading);
        	}else{
        		Logger.log("MagV", "display from cache");
        		imageView.setImageBitmap(this.bitmapCache.get(url).get());
        	}
        } else {
            this.requestLoad(url, a, imageView);
            imageView.setImageResource(DrawableIds.loading);
        }
    }
    
    /**
     * The same URL is cached separately for detail and non-detail use because getBitmap samples
     * them differently (1 versus 4). For a ^-joined pair, both halves must be cached and alive, or
     * the whole combined url is requested again.
     */
    public void display(String url, Activity a, MultiImageView target, boolean detailImage){
    	String cacheIndex;
    	
    	if(detailImage)
    		cacheIndex = "T";
    	else
    		cacheIndex = "F";
    	
    	if(url.indexOf("^") > -1){
    		String[] urls = url.split("\\^");
    		if(urls.length == 2){
        		if(this.bitmapCache.containsKey(urls[0] + cacheIndex) && this.bitmapCache.containsKey(urls[1] + cacheIndex)){
        			Bitmap b1 = this.bitmapCache.get(urls[0] + cacheIndex).get();
        			Bitmap b2 = this.bitmapCache.get(urls[1] + cacheIndex).get();
        			if(b1 == null || b2 == null){
        				this.requestLoad(url, a, target, detailImage);
        			}else{
        				target.setImageBitmap(b1, b2);
        			}
        		}else{
        			this.requestLoad(url, a, target, detailImage);
        		}
    		}else{
        		if(this.bitmapCache.containsKey(urls[0] + cacheIndex)){
        			Bitmap b1 = this.bitmapCache.get(urls[0] + cacheIndex).get();
        			if(b1 == null){
        				this.requestLoad(url, a, target, detailImage);
        			}else{
        				target.setImageBitmap(b1);
        			}
        		}else{
        			this.requestLoad(url, a, target, detailImage);
        		}
    		}
    	}else{
    		if(this.bitmapCache.containsKey(url + cacheIndex)){
    			Bitmap b1 = this.bitmapCache.get(url + cacheIndex).get();
    			if(b1 == null){
    				this.requestLoad(url, a, target, detailImage);
    			}else{
    				target.setImageBitmap(b1);
    			}
    		}else{
    			this.requestLoad(url, a, target, detailImage);
    		}
    	}
    }
    
    /**
     * The target is handed to taskQueue.remove before the new request is pushed. notifyAll wakes a
     * worker waiting on the same monitor.
     */
    private void requestLoad(String url, Activity a, ImageView target){
    	synchronized(this.taskQueue.requests){
    		taskQueue.remove(target);
    		LoadRequest2 lr = new LoadRequest2(this, url, target);
    		this.taskQueue.requests.push(lr);
    		this.taskQueue.requests.notifyAll();
    	}
    	
        // Thread.start throws if called twice, so the worker is started only while it is still
        // NEW; later requests reach it through notifyAll.
        if (this.workerThread.getState() == Thread.State.NEW) {
        	this.workerThread.start();
        }
    }
    
    private void requestLoad(String url, Activity a, MultiImageView target, boolean detailImage){
    	synchronized(this.taskQueue.requests){
    		taskQueue.remove(target);
    		LoadRequest2 lr = new LoadRequest2(this, url, target, detailImage);
    		this.taskQueue.requests.push(lr);
    		this.taskQueue.requests.notifyAll();
    	}
    	
        if (this.workerThread.getState() == Thread.State.NEW) {
        	this.workerThread.start();
        }
    }
    
    /**
     * After clearing, notifyAll wakes any thread waiting on the requests monitor.
     */
    public void clearQueue() {
        synchronized(this.taskQueue.requests) {
            this.taskQueue.clear();
            this.taskQueue.requests.notifyAll();
        }
    }
    
    /**
     * inSampleSize 8 decodes at one eighth of each side (1600x1200 gives 200x150), and RGB_565
     * uses 2 bytes per pixel. A failed read or decode, including a null buffer from
     * decodeFileBytes, returns null.
     */
    Bitmap getThumbnail(String url){
    	Bitmap b = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 8;
        o.inDither = false;
        o.inPurgeable = true;
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        try{
        	byte[] buffer = decodeId == 0 ? Logger.readFile(url) : decodeFileBytes(url);
        	b = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, o);
        }catch(Exception ex){
        	ex.printStackTrace();
        	return null;
        }
        return b;
    }
    
    /**
     * The disk cache key is url.hashCode() widened to long. The first decode with
     * inJustDecodeBounds reads only the size, and the second produces pixels.
     */
    Bitmap getBitmap(String url, boolean detailImage){
    	
    	Bitmap b = null;
    	BitmapFactory.Options o = new BitmapFactory.Options();
    	o.inSampleSize = detailImage ? 1 : 4;
    	o.inDither = false;
    	o.inPurgeable = true;
    	o.inPreferredConfig = Bitmap.Config.RGB_565;
    	
    	try{
    		byte[] dat = diskCache.get(Long.valueOf(url.hashCode()));
    		if(dat == null){
    			if(decodeId == 0)
    				dat = Logger.readFile(url);
    			else
    				dat = decodeFileBytes(url);
    		}else{
    			dat = diskCache.get(Long.valueOf(url.hashCode()));
    		}
    		
    		o.inJustDecodeBounds = true;
    		BitmapFactory.decodeByteArray(dat, 0, dat.length, o);
    		
    		int w = o.outWidth;
    		int h = o.outHeight;
    		
    		o.inJustDecodeBounds = false;
    		b = BitmapFactory.decodeByteArray(dat, 0, dat.length, o);
    		
    		// With bufferSize 1000, a 2000x3000 detail image scales by 1000/3000 to about
    		// 667x1000. It is re-encoded as JPEG quality 100 and decoded again, so the disk cache
    		// stores the reduced bytes and later calls skip this resize.
    		if(h > AppConfig.bufferSize){
    			
    			Matrix m = new Matrix();
    			float scale = (float)AppConfig.bufferSize/(float)h;
    			m.postScale(scale, scale);

    			b = Bitmap.createBitmap(b, 0, 0, w, h, m, true);
    			ByteArrayOutputStream os = new ByteArrayOutputStream();
    			long tc = System.currentTimeMillis();
    			b.compress(Bitmap.CompressFormat.JPEG, 100, os);
    			Logger.log("MagV", "compress bitmap time = " + (System.currentTimeMillis()-tc) + " ms");
    			// The scaled bitmap can be recycled once compressed, because the decode below
    			// builds a fresh one from the JPEG bytes.
    			b.recycle();
    			dat = os.toByteArray();
    			b = BitmapFactory.decodeByteArray(dat, 0, dat.length, o);
    		}
    		// Bytes are cached only after a successful decode, so undecodable data is read from
    		// the file again next time.
    		if(b != null) diskCache.put(Long.valueOf(url.hashCode()), dat);

    	}catch(Exception ex){
    		ex.printStackTrace();
    		return null;
    	}
   
    	return b;
    }
    
	/**
	 * Follows the same flow as getBitmap, but the file is always read plainly and, for a positive
	 * decodeId, decrypted here rather than through AppConfig.security.
	 */
	final Bitmap getOldBitmap(String path, boolean detailImage) {
		Log.d("MagV", "getOldBitmap");
		Bitmap b = null;
    	BitmapFactory.Options o = new BitmapFactory.Options();
    	o.inSampleSize = detailImage ? 1 : 4;
    	o.inDither = false;
    	o.inPurgeable = true;
    	o.inPreferredConfig = Bitmap.Config.RGB_565;
    	
    	try{
    		byte[] dat = diskCache.get(Long.valueOf(path.hashCode()));
    		if(dat == null){
    			dat = Logger.readFile(path);
    			if(decodeId > 0)
    				dat = decryptBytes(dat, decodeId);
    		}else{
    			dat = diskCache.get(Long.valueOf(path.hashCode()));
    		}
    		
    		o.inJustDecodeBounds = true;
    		BitmapFactory.decodeByteArray(dat, 0, dat.length, o);
    		
    		int w = o.outWidth;
    		int h = o.outHeight;
    		
    		o.inJustDecodeBounds = false;
    		b = BitmapFactory.decodeByteArray(dat, 0, dat.length, o);
    		
    		if(h > AppConfig.bufferSize){
    			
    			Matrix m = new Matrix();
    			float scale = (float)AppConfig.bufferSize/(float)h;
    			m.postScale(scale, scale);

    			b = Bitmap.createBitmap(b, 0, 0, w, h, m, true);
    			ByteArrayOutputStream os = new ByteArrayOutputStream();
    			long tc = System.currentTimeMillis();
    			b.compress(Bitmap.CompressFormat.JPEG, 100, os);
    			Logger.log("MagV", "compress bitmap time = " + (System.currentTimeMillis()-tc) + " ms");
    			b.recycle();
    			dat = os.toByteArray();
    			b = BitmapFactory.decodeByteArray(dat, 0, dat.length, o);
    		}
    		if(b != null) diskCache.put(Long.valueOf(path.hashCode()), dat);

    	}catch(Exception ex){
    		ex.printStackTrace();
    		return null;
    	}
   
    	return b;
	}
    
    /**
     * Both strings are cut to 8 characters, matching DES's 8-byte key and 8-byte CBC block; a
     * too-short string falls back to a fixed value. Any exception leaves the result null.
     */
    private byte[] decryptBytes(byte[] inBytes, int aid){
    	byte[] result = null;
    	try{
	    	// DES key and IV are derived from the decode id
	    	String secF = "" + (double)((double)(aid-2.0)/aid);
	    	String secS = secF.length() > 12 ? secF.substring(4, 12) : "20108374";
	    	
	    	String ivn = "" + Math.sqrt(aid);
	    	String iv;
	    	if(ivn.indexOf(".") < 0) iv = "00000000";
	    	else{
	    		iv = ivn.substring(ivn.indexOf("."));
		    	if(iv.equals(".0"))
		    		iv = "00000000";
	    		else
	    			iv = iv.substring(3, 11);
	    	}
	    	
	    	result = desDecrypt(secS, iv, inBytes);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * With NoPadding, inBytes must be a multiple of 8 bytes long, and no padding is stripped from
     * the output; any exception, including a wrong length, returns null.
     */
    private byte[] desDecrypt(String secretKey, String iv, byte[] inBytes){
    	byte[] result = null;
    	try{
    		DESKeySpec keySpec = new DESKeySpec(secretKey.getBytes());
    		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
    		SecretKey key = factory.generateSecret(keySpec);
    		Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
    		IvParameterSpec param = new IvParameterSpec(iv.getBytes());
    		cipher.init(Cipher.DECRYPT_MODE, key, param);
    		result = cipher.doFinal(inBytes);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	return result;
    }
    /**
     * Returns null when AppConfig.security is unset; getThumbnail and getBitmap then fail on the
     * buffer length and return a null bitmap.
     */
    private byte[] decodeFileBytes(String path){
    	byte[] result = null;
    	if(AppConfig.security != null){
    		Log.d("MagV", "decode miid= " + decodeId);
    		result = AppConfig.security.DecodeFile(path, decodeId);
    	}
    	return result;
    }
    
    /**
     * It is set once in the constructor and read by every load path to choose plain or decoded
     * bytes.
     */
    private int decodeId = 0;
}
