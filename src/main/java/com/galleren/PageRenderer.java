/*
 * Renders document pages into grids of tiled bitmaps on one background thread. Callers queue a
 * page for a view through requestPage, which pushes it onto the shared RenderQueue stack and wakes
 * the RenderWorker; the worker calls renderPage and hands the tiles to the view. renderPage scales
 * the page to fit the screen, one page or two side by side, cuts it into tiles of at most 1024
 * pixels, and reuses tiles from a soft-referenced cache keyed by document, page, row and column.
 * stop ends the worker and drops the core, after which renderPage returns null.
 */
package com.galleren;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.artifex.mupdf.MuPDFCore;
import com.norbetra.util.Logger;
import com.norbetra.secure.SecurityUtils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PageRenderer {
	
	/**
	 * Largest tile edge in pixels; a page is split into rows and columns of this size, with a
	 * smaller last row and last column.
	 */
	private final int tileSize = 1024;
	private static final String TAG = PageRenderer.class.getSimpleName();
	private int screenHeight;
	private int screenWidth;
	
	/**
	 * Tiles keyed by the MD5 of "pdf-document-page-row-column". Soft references let the garbage
	 * collector reclaim tiles, which renderPage then draws again.
	 */
	private LinkedHashMap<String, SoftReference<Bitmap>> bitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>();
	
	/**
	 * Shared with the worker; its pendingRequests stack is also the lock and wait/notify monitor
	 * for both threads.
	 */
	RenderQueue renderQueue = new RenderQueue(this);
	/**
	 * A single worker thread, started on the first queued request.
	 */
	private Thread workerThread = new Thread(new RenderWorker(this));
	private MuPDFCore muPdfCore;
	/**
	 * 1 renders one page per screen; any other value renders this page and the next side by side.
	 */
	private int renderMode;
	/**
	 * In two-page mode, 1 places the next page's tiles before this page's in each row and 0 places
	 * them after; any other value leaves the next page out.
	 */
	private int sideMode = 0;
	int documentIndex;
	private int pageCount;
	
    public PageRenderer(Context context, int documentIndex, MuPDFCore muPdfCore, int renderMode,  int sideMode){
    	// Runs the worker below normal priority so rendering yields to other threads.
    	workerThread.setPriority(Thread.NORM_PRIORITY - 2);
    	this.documentIndex = documentIndex;
    	this.muPdfCore = muPdfCore;
    	// Used to decide whether a following page exists to pair with the current one.
    	this.pageCount = muPdfCore.countPages();
    	this.renderMode = renderMode;
    	this.sideMode = sideMode;
    	
	    // The screen size is read once here and fixes the scale for every later render.
	    DisplayMetrics dm = context.getResources().getDisplayMetrics();  
	    screenHeight = dm.heightPixels;
	    screenWidth = dm.widthPixels;
    }
   
	/**
	 * The force flag becomes the request's forceRender field.
	 */
	public void requestPage(int page, Activity activity, MatrixImageView imageView, boolean force){
		queueRender(page, activity, imageView, force);
	}
	
	/**
	 * Drops any request already queued for the same view, so each view has at most one pending
	 * request, then pushes the new one. The stack pops newest first, so the last requested page
	 * renders first. notifyAll wakes the worker if it is waiting on an empty stack.
	 */
	private void queueRender(int page, Activity activity, MatrixImageView imageView, boolean offlineRender){
		synchronized (renderQueue.pendingRequests) {
			renderQueue.removeViewRequests(imageView);
			RenderRequest request = new RenderRequest(this, page, imageView, offlineRender);
			renderQueue.pendingRequests.push(request);
			renderQueue.pendingRequests.notifyAll();
		}
		// Starting only from the NEW state keeps start from being called twice, which would throw
		// IllegalThreadStateException.
		if(workerThread.getState() == Thread.State.NEW){
		    workerThread.start();
		}
    }

	
	/**
	 * Empties the queue but leaves the worker running; a render already in progress still
	 * completes.
	 */
	public void cancelPending(){
		synchronized(renderQueue.pendingRequests){
			renderQueue.clear();
			renderQueue.pendingRequests.notifyAll();
		}
	}
	
	/**
	 * Interrupts the worker, empties the queue and wakes the worker so it leaves wait. Clearing
	 * muPdfCore makes any later renderPage call return null, which ends the worker loop.
	 */
	public void stop(){
	    workerThread.interrupt();
	    synchronized(renderQueue.pendingRequests){
	        renderQueue.clear();
	        renderQueue.pendingRequests.notifyAll();
        }
        this.muPdfCore = null;
	}
	/**
	 * Encodes the bitmap as JPEG at quality 100 into memory; renderPage decodes these bytes into
	 * the tile it caches.
	 */
	private byte[] compressBitmap(Bitmap src){
		long startTime = System.currentTimeMillis();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		Logger.log("MagV", "save bitmap take " + (System.currentTimeMillis() - startTime) + " ms");
		return baos.toByteArray();
	}
	/**
	 * Returns tiles in row-major order and writes the row count and tiles per row into
	 * outRowColNumbers[0] and [1]. Example: an 800x1200 page on a 1080x1920 screen with renderMode
	 * 1 scales by 1.35 to 1080x1620, giving rows of height 1024 and 596 and columns of width 1024
	 * and 56: four tiles, outRowColNumbers {2, 2}.
	 */
	final Bitmap[] renderPage(int page, int[] outRowColNumbers, boolean offlineRender){
		// stop() may clear the field while a page is being rendered
		MuPDFCore muPdfCore = this.muPdfCore;
		// RenderWorker treats this null as the signal to exit.
		if (muPdfCore == null)
			return null;
		//do render
		long startTime = System.currentTimeMillis();
		 // Options for decoding the JPEG bytes back into full-size ARGB_8888 tiles.
		 BitmapFactory.Options options=new BitmapFactory.Options();
		 options.inSampleSize = 1;
		 options.inDither = false;
		 options.inPurgeable = true;
		 options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		
		//获取pdf文档页面的尺寸
		int maxWidth = (int)muPdfCore.pageWidth;
		int maxHeight = (int)muPdfCore.pageHeight;
		
		//计算缩放比例
		float scale = 0;
//计算页面缩放后的尺寸	    
		if(renderMode == 1){
			// Fits one page, or two pages side by side, inside the screen while keeping the aspect
			// ratio. Example: an 800x1200 page on 1080x1920 in two-page mode gives min(1080/1600,
			// 1920/1200) = 0.675, so each page renders at 540x810.
			scale = Math.min(screenWidth/(float)maxWidth, screenHeight/(float)maxHeight);
		}else {
			scale = Math.min(screenWidth/(float)(maxWidth*2), screenHeight/(float)maxHeight);
		}
		
		// From here maxWidth and maxHeight are the rendered page size in pixels, and tiles are cut
		// from that size.
		maxWidth = (int) (maxWidth*scale);
	    maxHeight = (int) (maxHeight*scale);
	    
	    Logger.log("MagV", "max width="+maxWidth+", height="+maxHeight);
	    // Counts tile rows and supplies the row part of each cache key.
	    int tileTotalRows = 0;
		Rect rect = new Rect();
		
		int i = 0, j = 0, col = 0;
		// Each pass builds one tile row. rect.top is the row's offset, and rect.bottom holds the
		// row's height, not its bottom edge.
		while(i < maxHeight){
			rect.top = i;
			rect.bottom = (rect.top + tileSize < maxHeight) ? tileSize : maxHeight - rect.top;
			
			if (renderMode != 1) {
			
				// an odd last page is shown alone
				if (sideMode == 1 && page + 1 < pageCount) {
					// tiles of the following page, placed before this page
					j = 0;
					col = 0;
					while(j < maxWidth){
						rect.left = j;
						// Like rect.bottom, rect.right stores the tile width, capped at the width
						// that remains.
						rect.right = (rect.left + tileSize < maxWidth) ? tileSize : maxWidth - rect.left;
						// Uses the same key as when that page is rendered as the current page, so
						// either call can reuse the other's tile.
						String cacheKey = SecurityUtils.getMD5String(String.format("pdf-%d-%d-%d-%d", documentIndex, page + 1, tileTotalRows, col));
						
						Bitmap bitmap = null;
						// A missing key and a reference the collector has cleared both lead to a
						// fresh render.
						if (bitmapCache.containsKey(cacheKey)) {
							SoftReference<Bitmap> reference = bitmapCache.get(cacheKey);
							bitmap = reference.get();
						}
						if (null == bitmap) {
							long renderStart = System.currentTimeMillis();
							Logger.log("MagV","render rect= l:"+rect.left+",t:"+rect.top+",w:"+rect.right+",h:"+rect.bottom);
							if(muPdfCore == null){
								return null;
							}
							// Draws only this tile's region of the page at maxWidth x maxHeight,
							// then round-trips it through JPEG. The decoded copy is cached, and
							// the drawn bitmap is recycled at once.
							bitmap = muPdfCore.drawPage(page + 1, maxWidth, maxHeight, rect.left, rect.top, rect.right, rect.bottom);
							byte[] data = compressBitmap(bitmap);
							bitmap.recycle();
							bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
							
							// The cache holds only a soft reference; the local variable keeps the
							// tile strongly reachable while it is added to the result.
							bitmapCache.put(cacheKey, new SoftReference<Bitmap>(bitmap));
							bitmap = bitmapCache.get(cacheKey).get();
							long renderTime = System.currentTimeMillis()-renderStart;
							Logger.log("MagV","render time="+renderTime+ " ms");
							
						}
						
						// Tiles are appended left to right, so the loop order fixes each row's
						// layout.
						bitmaps.add(bitmap);
						col++;
						j += tileSize;
					}
				}
			}
			
			// tiles of this page
			j = 0;
			col = 0;
			while(j < maxWidth){
				rect.left = j;
				rect.right = (rect.left + tileSize < maxWidth) ? tileSize : maxWidth - rect.left;
				// Key for this page's tile at the current row and column.
				String cacheKey = SecurityUtils.getMD5String(String.format("pdf-%d-%d-%d-%d", documentIndex, page, tileTotalRows, col));
				Bitmap bitmap = null;
				if(bitmapCache.containsKey(cacheKey)){
					SoftReference<Bitmap> reference = bitmapCache.get(cacheKey);
					bitmap = reference.get();
				}
				
					
				if(null == bitmap){
					long renderStart = System.currentTimeMillis();
					Logger.log("MagV","render rect= l:"+rect.left+",t:"+rect.top+",w:"+rect.right+",h:"+rect.bottom);
					if(muPdfCore == null){
						return null;
					}
					bitmap = muPdfCore.drawPage(page, maxWidth, maxHeight, rect.left, rect.top, rect.right, rect.bottom);
					byte[] data = compressBitmap(bitmap);
					bitmap.recycle();
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
					
					bitmapCache.put(cacheKey, new SoftReference<Bitmap>(bitmap));
					bitmap = bitmapCache.get(cacheKey).get();
					long renderTime = System.currentTimeMillis()-renderStart;
					Logger.log("MagV","render time="+renderTime+ " ms");
					
				}
				bitmaps.add(bitmap);
				col++;
				j += tileSize;
			}
			
			if (renderMode != 1) {
				
				if (sideMode == 0 && page + 1 < pageCount) {
					// tiles of the following page, placed after this page
					j = 0;
					col = 0;
					while (j < maxWidth) {
						rect.left = j;
						rect.right = (rect.left + tileSize < maxWidth) ? tileSize : maxWidth - rect.left;
						String cacheKey = SecurityUtils.getMD5String(String.format("pdf-%d-%d-%d-%d", documentIndex, page + 1, tileTotalRows, col));
						
						Bitmap bitmap = null;
						
						if (bitmapCache.containsKey(cacheKey)) {
							SoftReference<Bitmap> reference = bitmapCache
									.get(cacheKey);
							bitmap = reference.get();
						}

						if (null == bitmap) {
							long renderStart = System.currentTimeMillis();
							if (muPdfCore == null) {
								return null;
							}
							bitmap = muPdfCore.drawPage(page + 1,
									maxWidth, maxHeight, rect.left,
									rect.top, rect.right,
									rect.bottom);
							byte[] data = compressBitmap(bitmap);
							bitmap.recycle();
							bitmap = BitmapFactory.decodeByteArray(
									data, 0, data.length, options);

							bitmapCache.put(cacheKey,
									new SoftReference<Bitmap>(bitmap));
							bitmap = bitmapCache.get(cacheKey).get();
							long renderTime = System.currentTimeMillis()-renderStart;
							Logger.log("MagV", "render time=" + renderTime
									+ " ms");

						}

						bitmaps.add(bitmap);
						col++;
						j += tileSize;
					}
				}
			}
		
			// Moves to the next row; offsets step by tileSize whatever the height of the last row.
			tileTotalRows ++;
			Logger.log("MagV", "offsetY="+i);
			i += tileSize;
			Logger.log("MagV", "offsetY="+i);
		}
		
		
		
		Logger.log("MagV", "process page take " + (System.currentTimeMillis() - startTime) + " ms");
		Bitmap[] bitmapArray = null;
		Logger.log("MagV", "bitmap size="+bitmaps.size());
		// Every row holds the same number of tiles, so the total divided by the row count gives
		// the tiles per row. Example: two-page mode at 540x810 with a following page gives one row
		// of two tiles, {1, 2}; the last page alone gives {1, 1}.
		outRowColNumbers[0] = tileTotalRows;
		outRowColNumbers[1] = bitmaps.size()/tileTotalRows;
		bitmapArray = bitmaps.toArray(new Bitmap[]{});
		return bitmapArray;
	}
}
