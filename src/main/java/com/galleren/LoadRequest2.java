package com.galleren;

import android.widget.ImageView;

class LoadRequest2 {
    final PageLoader loader;
    public boolean pageFlag = false;
    public String path;
    public MultiImageView pageView;
    public ImageView thumbView;

    public LoadRequest2(PageLoader loader, String path, ImageView imageView) {
        this.loader = loader;
        this.path = path;
        this.thumbView = imageView;
    }

    public LoadRequest2(PageLoader loader, String path, MultiImageView imageView, boolean imageCache) {
        this.loader = loader;
        this.path = path;
        this.pageView = imageView;
        this.pageFlag = imageCache;
    }
}
