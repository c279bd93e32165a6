/*
 * Mirrors PlayToggleListener: direction "R" moves to the previous page, and any other value moves
 * to the next. Direction must not be null.
 */
package com.galleren;

import android.view.View;

class ReversePlayToggleListener implements View.OnClickListener {
    final VoiceReader reader;

    ReversePlayToggleListener(VoiceReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        if (this.reader.direction.equals("R")) {
            this.reader.showPrevPage();
        } else {
            this.reader.showNextPage();
        }
    }
}
