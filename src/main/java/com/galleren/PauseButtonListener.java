/*
 * Pauses the reader's media player if it is playing, then swaps the pause button for the play
 * button.
 */
package com.galleren;

import android.view.View;
import android.widget.ImageButton;

class PauseButtonListener implements View.OnClickListener {
    final VoiceReader reader;

    PauseButtonListener(VoiceReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        if (this.reader.mediaPlayer != null && this.reader.mediaPlayer.isPlaying()) {
            this.reader.mediaPlayer.pause();
        }
        ImageButton btnPlay = (ImageButton) this.reader.findViewById(ViewIds.btn_play);
        ImageButton btnPause = (ImageButton) this.reader.findViewById(ViewIds.btn_pause);
        // The buttons are swapped even when nothing was playing or the player is null. GONE also
        // frees the pause button's layout space.
        btnPlay.setVisibility(View.VISIBLE);
        btnPause.setVisibility(View.GONE);
    }
}
