package com.galleren;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.norbetra.util.Logger;

import java.lang.ref.SoftReference;

/**
 * Worker loop. It waits on the request stack's monitor until a request is present, then pops the
 * newest. It loads and caches the bitmap or bitmaps and posts a PageDisplayTask to the view's
 * activity. It runs until interrupted.
 */
class LoaderThread implements Runnable {
    final BitmapLoader loader;

    LoaderThread(BitmapLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            do {
                synchronized (this.loader.taskQueue.requests) {
                    if (this.loader.taskQueue.requests.size() == 0) {
                        // wait() releases the lock. Whoever adds a request has to notify on this
                        // same stack, or this thread keeps sleeping.
                        this.loader.taskQueue.requests.wait();
                    }
                }
                if (this.loader.taskQueue.requests.size() != 0) {
                    LoadRequest2 photoToLoad = null;
                    synchronized (this.loader.taskQueue.requests) {
                        // Checked again under the lock, because the stack may have emptied since
                        // the wait, or wait() may have returned without a notify.
                        if (this.loader.taskQueue.requests.size() == 0)
                            continue;
                        photoToLoad = this.loader.taskQueue.requests.pop();
                    }
                    // A non-null pageView makes this a page load. Otherwise it is a thumbnail
                    // load.
                    if (photoToLoad.pageView != null) {
                        // page bitmaps are cached under their path plus "T" or "F" for the flag
                        String cacheFlag = "F";
                        if (photoToLoad.pageFlag) {
                            cacheFlag = "T";
                        }
                        // The view's tag holds the path it currently wants. A result is posted
                        // only while the tag still equals the request path, so a reused view never
                        // shows an outdated page. The tag has to be a String or the cast throws.
                        Object tag = photoToLoad.pageView.getTag();
                        Bitmap leftBitmap = null;
                        Bitmap rightBitmap = null;
                        // a path of the form "left^right" holds two pages shown side by side
                        if (photoToLoad.path.indexOf("^") > -1) {
                            String[] pages = photoToLoad.path.split("\\^");
                            Log.d(BitmapLoader.TAG, "tag=" + photoToLoad.path);
                            if (pages[0] != null && !pages[0].equals("")) {
                                // getOldBitmap is tried only when getBitmap returns null.
                                leftBitmap = this.loader.getBitmap(pages[0], photoToLoad.pageFlag);
                                if (leftBitmap == null) {
                                    leftBitmap = this.loader.getOldBitmap(pages[0], photoToLoad.pageFlag);
                                }
                                this.loader.bitmapCache.put(pages[0] + cacheFlag, new SoftReference<>(leftBitmap));
                            }
                            if (pages.length == 2) {
                                rightBitmap = this.loader.getBitmap(pages[1], photoToLoad.pageFlag);
                                if (rightBitmap == null) {
                                    rightBitmap = this.loader.getOldBitmap(pages[1], photoToLoad.pageFlag);
                                }
                                this.loader.bitmapCache.put(pages[1] + cacheFlag, new SoftReference<>(rightBitmap));
                            }
                            // For a spread, both halves are loaded and cached even when the tag no
                            // longer matches. Only the display is skipped.
                            if (tag != null && ((String) tag).equals(photoToLoad.path)) {
                                PageDisplayTask bmpDisplay = new PageDisplayTask(this.loader, photoToLoad.pageView, leftBitmap, rightBitmap);
                                ((Activity) photoToLoad.pageView.getContext()).runOnUiThread(bmpDisplay);
                            }
                        } else if (tag != null && ((String) tag).equals(photoToLoad.path)) {
                            Bitmap bitmap = this.loader.getBitmap(photoToLoad.path, photoToLoad.pageFlag);
                            if (bitmap == null) {
                                bitmap = this.loader.getOldBitmap(photoToLoad.path, photoToLoad.pageFlag);
                            }
                            this.loader.bitmapCache.put(photoToLoad.path + cacheFlag, new SoftReference<>(bitmap));
                            PageDisplayTask bmpDisplay = new PageDisplayTask(this.loader, photoToLoad.pageView, bitmap, null);
                            ((Activity) photoToLoad.pageView.getContext()).runOnUiThread(bmpDisplay);
                        }
                    } else {
                        String tag = (String) photoToLoad.thumbView.getTag();
                        Logger.log("MagV", "load thumb : " + tag + " = " + photoToLoad.path);
                        if (tag != null && tag.equals(photoToLoad.path)) {
                            Bitmap bitmap = this.loader.getThumbnail(photoToLoad.path);
                            // Thumbnail keys carry no "T"/"F" suffix, so they stay apart from page
                            // keys for the same path.
                            this.loader.bitmapCache.put(photoToLoad.path, new SoftReference<>(bitmap));
                            PageDisplayTask bmpDisplay = new PageDisplayTask(this.loader, bitmap, photoToLoad.thumbView);
                            ((Activity) photoToLoad.thumbView.getContext()).runOnUiThread(bmpDisplay);
                        }
                    }
                }
            } while (!Thread.interrupted());
        } catch (InterruptedException e) {
        }
    }
}
