/*
 * Adds one MultiImageView to the reader's pager when run() is called, not when the object is
 * built. Both layout dimensions are MATCH_PARENT, so the page fills the pager.
 */
package com.galleren;

import android.widget.LinearLayout;

class AddViewRunnable implements Runnable {
    final VoiceReader reader;
    final MultiImageView view;

    AddViewRunnable(VoiceReader reader, MultiImageView view) {
        this.reader = reader;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public void run() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.reader.pager.addView(this.view, layoutParams);
    }
}
