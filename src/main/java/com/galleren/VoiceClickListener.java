/*
 * Audio button handler: pauses running playback through the reader's own pause handler, then lists
 * the mp3Files names in a dialog whose picks go to AudioItemClickListener.
 */
package com.galleren;

import android.app.AlertDialog;
import android.view.View;

class VoiceClickListener implements View.OnClickListener {
    final VoiceReader reader;

    VoiceClickListener(VoiceReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        if (this.reader.mediaPlayer != null && this.reader.mediaPlayer.isPlaying()) {
            this.reader.pauseClick.onClick(null);
        }
        new AlertDialog.Builder(this.reader.context).setItems(this.reader.mp3Files.toArray(new String[0]), new AudioItemClickListener(this)).show();
    }
}
