/*
 * Posted task that appends the given page view to the reader's pager, sized to fill the parent in
 * both width and height.
 */
package com.galleren;

import android.widget.LinearLayout;

class SpreadLayoutTask implements Runnable {
    final VoiceReader reader;
    final MultiImageView view;

    SpreadLayoutTask(VoiceReader reader, MultiImageView view) {
        this.reader = reader;
        this.view = view;
    }

    @Override
    public void run() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.reader.pager.addView(this.view, params);
    }
}
