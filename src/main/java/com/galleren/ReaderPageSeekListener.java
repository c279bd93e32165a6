/*
 * Seek bar handler that moves the ImageReader2 pager to the chosen screen. During a drag, tracking
 * is set, which stops per-step jumps here and page-change handling in PageChangeListener3. On
 * release, tracking is cleared and the final position is applied once.
 */
package com.galleren;

import android.widget.SeekBar;

class ReaderPageSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ImageReader2 reader;

    ReaderPageSeekListener(ImageReader2 reader) {
        super();
        this.reader = reader;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && !reader.tracking) {
            // Zoom is left before the animated jump to the screen.
            if (reader.zoomed) reader.exitZoom();
            reader.pager.setCurrentScreen(progress, true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        reader.tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        reader.tracking = false;
        int progress = seekBar.getProgress();
        if (reader.zoomed) reader.exitZoom();
        reader.pager.setCurrentScreen(progress, true);
    }

}
