/*
 * Seek bar handler for ImageReader whose progress is a page number. Portrait shows one page per
 * screen and landscape two, so landscape divides progress by two; for example, progress 7 goes to
 * screen 3. Both reading-direction branches use this same mapping.
 */
package com.galleren;

import android.content.res.Configuration;
import android.widget.SeekBar;

class ReaderSeekListener2 implements SeekBar.OnSeekBarChangeListener {

    final ImageReader reader;

    ReaderSeekListener2(ImageReader reader) {
        super();
        this.reader = reader;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // User moves are applied at once only when no drag is flagged. During a drag tracking is
        // true, so only the release below moves the pager.
        if (fromUser && !reader.tracking) {
            if (reader.zoomActive) reader.exitZoom();
            if (reader.readingDirection.equals("L")) {
                if (ImageReader.orientation == Configuration.ORIENTATION_PORTRAIT)
                    reader.pager.setCurrentScreen(progress, true);
                else
                    reader.pager.setCurrentScreen(progress / 2, true);
            } else {
                if (ImageReader.orientation == Configuration.ORIENTATION_PORTRAIT)
                    reader.pager.setCurrentScreen(progress, true);
                else
                    reader.pager.setCurrentScreen(progress / 2, true);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        reader.tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Release clears tracking, leaves zoom and jumps to the final progress using the same
        // page-to-screen mapping.
        reader.tracking = false;
        int progress = seekBar.getProgress();
        if (reader.zoomActive) reader.exitZoom();
        if (reader.readingDirection.equals("L")) {
            if (ImageReader.orientation == Configuration.ORIENTATION_PORTRAIT)
                reader.pager.setCurrentScreen(progress, true);
            else
                reader.pager.setCurrentScreen(progress / 2, true);
        } else {
            if (ImageReader.orientation == Configuration.ORIENTATION_PORTRAIT)
                reader.pager.setCurrentScreen(progress, true);
            else
                reader.pager.setCurrentScreen(progress / 2, true);
        }
    }

}
