/*
 * Keeps pending LoadRequest2 objects on a Stack. It can drop every request aimed at a given view,
 * compared by identity, or drop all of them at once.
 */
package com.galleren;

import android.widget.ImageView;

import java.util.Stack;

class LoadRequestQueue {
    final BitmapLoader loader;
    Stack<LoadRequest2> requests;

    LoadRequestQueue(BitmapLoader loader) {
        this.loader = loader;
        this.requests = new Stack<>();
    }

    public void remove(ImageView imageView) {
        int i = 0;
        // The index advances only when nothing was removed, because a removal shifts later entries
        // down. For [A, A, B] when dropping A, i stays 0 twice, then B moves it to 1.
        while (i < this.requests.size()) {
            // Null entries are stepped over, not removed.
            if (this.requests.get(i) != null && this.requests.get(i).thumbView == imageView) {
                this.requests.remove(i);
            } else {
                i++;
            }
        }
    }

    public void remove(MultiImageView imageView) {
        int i = 0;
        while (i < this.requests.size()) {
            if (this.requests.get(i) != null && this.requests.get(i).pageView == imageView) {
                this.requests.remove(i);
            } else {
                i++;
            }
        }
    }

    public void clear() {
        this.requests.clear();
    }
}
