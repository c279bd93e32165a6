/*
 * Runs on the view's handler to show a cached cover. It rebuilds the cache key, decodes the cached
 * file at the view's current size, and updates loadState, the image and the progress overlay.
 */
package com.galleren;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.norbetra.secure.SecurityUtils;
import com.norbetra.util.Logger;

import java.io.File;

class CoverLoadRunnable implements Runnable {
    final IssueView3 view;

    CoverLoadRunnable(IssueView3 issueView) {
        this.view = issueView;
    }

    @Override
    public void run() {
        // The key is the MD5 of the normalized URL, except for file: URLs, whose copy is stored
        // under the MD5 of the raw URL.
        String key = SecurityUtils.getMD5String(Logger.normalizeUrl("", view.issue.coverUrl));
        if (view.issue.coverUrl.startsWith("file:")) {
            key = SecurityUtils.getMD5String(view.issue.coverUrl);
        }
        File cacheFile = new File(AppConfig.cacheDir, key);
        if (cacheFile.exists()) {
            Bitmap bitmap = Logger.decodeBitmap(key, view.getWidth(), view.getHeight());
            if (bitmap == null) {
                // An undecodable file is removed so the next cache check no longer finds it.
                cacheFile.delete();
                view.loadState = IssueView3.STATE_IDLE;
            }
            else
            {
                view.loadState = IssueView3.STATE_LOADED;
                view.coverView.setImageBitmap(bitmap);
                AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
                anim.setDuration(250);
                view.coverView.startAnimation(anim);
            }
        } else {
            view.loadState = IssueView3.STATE_IDLE;
        }


        // The overlay is hidden only once the progress bar reads 100.
        if (view.progressBar.getProgress() == 100) {
            view.statusText.setVisibility(View.GONE);
            view.progressBar.setVisibility(View.GONE);
            view.maskView.setVisibility(View.GONE);
        }
    }
}
