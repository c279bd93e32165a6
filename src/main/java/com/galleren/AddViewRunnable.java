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
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        this.reader.pager.addView(this.view, layoutParams);
    }
}
