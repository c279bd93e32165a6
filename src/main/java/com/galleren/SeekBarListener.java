/*
 * Drives the pager from the navigator seek bar. While the thumb is held, zoomLocked stays set, so
 * progress changes and the page-change handler do nothing. On release, any zoom is ended first and
 * the pager moves to the chosen screen.
 */
package com.galleren;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VoiceReader reader;

    SeekBarListener(VoiceReader reader) {
        this.reader = reader;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user changes move the pager; setProgress calls from the page-change handler arrive
        // with fromUser false and are ignored.
        if (fromUser) {
            if (!this.reader.zoomLocked) {
                if (this.reader.zoomed) {
                    this.reader.stopZoom();
                }
                this.reader.pager.setCurrentScreen(progress, true);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.reader.zoomLocked = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.reader.zoomLocked = false;
        int progress = seekBar.getProgress();
        if (this.reader.zoomed) {
            this.reader.stopZoom();
        }
        this.reader.pager.setCurrentScreen(progress, true);
    }
}
