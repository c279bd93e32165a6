/*
 * Puts already-loaded bitmaps into their views: either one bitmap into an ImageView, or a left and
 * right pair into a MultiImageView. Each constructor fills only its own fields, so run() takes
 * only the matching branch, because the other fields stay null. Each display is logged with the
 * view's tag.
 */
package com.galleren;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

class PageDisplayTask implements Runnable {
    Bitmap bitmap;
    ImageView imageView;
    Bitmap leftBitmap;
    final BitmapLoader loader;
    MultiImageView multiImageView;
    Bitmap rightBitmap;

    public PageDisplayTask(BitmapLoader loader, Bitmap bitmap, ImageView imageView) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    /**
     * Either bitmap may be null; run() then shows whichever one is present.
     */
    public PageDisplayTask(BitmapLoader loader, MultiImageView imageView, Bitmap leftBitmap, Bitmap rightBitmap) {
        this.loader = loader;
        this.leftBitmap = leftBitmap;
        this.rightBitmap = rightBitmap;
        this.multiImageView = imageView;
    }

    @Override
    public void run() {
        if (this.bitmap != null) {
            this.imageView.setImageBitmap(this.bitmap);
            // The tag is cast to String, so a view tagged with any other type throws
            // ClassCastException here; a null tag is logged as "null".
            Log.d("MagV", "show page = " + ((String) this.imageView.getTag()));
        }
        if (this.leftBitmap != null && this.rightBitmap != null) {
            this.multiImageView.setImageBitmap(this.leftBitmap, this.rightBitmap);
            Log.d("MagV", "show page = " + ((String) this.multiImageView.getTag()));
        } else if (this.leftBitmap != null) {
            this.multiImageView.setImageBitmap(this.leftBitmap);
            Log.d("MagV", "show page = " + ((String) this.multiImageView.getTag()));
        } else if (this.rightBitmap != null) {
            this.multiImageView.setImageBitmap(this.rightBitmap);
            Log.d("MagV", "show page = " + ((String) this.multiImageView.getTag()));
        }
    }
}
