/*
 * Describes one bitmap load: a path paired with either a thumbnail ImageView or a page
 * MultiImageView, depending on which constructor filled it. The other view field stays null.
 */
package com.galleren;

import android.widget.ImageView;

class LoadRequest2 {
    final BitmapLoader loader;
    public boolean pageFlag = false;
    public String path;
    public MultiImageView pageView;
    public ImageView thumbView;

    public LoadRequest2(BitmapLoader loader, String path, ImageView imageView) {
        this.loader = loader;
        this.path = path;
        this.thumbView = imageView;
    }

    public LoadRequest2(BitmapLoader loader, String path, MultiImageView imageView, boolean imageCache) {
        this.loader = loader;
        this.path = path;
        this.pageView = imageView;
        // pageFlag keeps its default false for thumbnail requests and is set only here, from the
        // caller's flag.
        this.pageFlag = imageCache;
    }
}
