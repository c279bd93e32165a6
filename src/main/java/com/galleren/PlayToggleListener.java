/*
 * Moves the reader one page: forward when its direction is exactly "R", back for any other value.
 * Because equals is called on direction, direction must not be null.
 */
package com.galleren;

import android.view.View;

class PlayToggleListener implements View.OnClickListener {
    final VoiceReader reader;

    PlayToggleListener(VoiceReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        if (this.reader.direction.equals("R")) {
            this.reader.showNextPage();
        } else {
            this.reader.showPrevPage();
        }
    }
}
