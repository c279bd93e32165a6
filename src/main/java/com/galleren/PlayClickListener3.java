/*
 * Play button handler that resumes the reader's media player when one exists, then hides play and
 * shows pause.
 */
package com.galleren;

import android.view.View;
import android.widget.ImageButton;

class PlayClickListener3 implements View.OnClickListener {
    final VoiceReader reader;

    PlayClickListener3(VoiceReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        // With no player yet, resuming is skipped, but the button swap below still runs.
        if (this.reader.mediaPlayer != null) {
            this.reader.mediaPlayer.start();
        }
        ImageButton playBtn = (ImageButton) this.reader.findViewById(ViewIds.btn_play);
        ImageButton pauseBtn = (ImageButton) this.reader.findViewById(ViewIds.btn_pause);
        playBtn.setVisibility(View.GONE);
        pauseBtn.setVisibility(View.VISIBLE);
    }
}
