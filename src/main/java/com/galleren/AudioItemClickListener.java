/*
 * Handles a pick from the audio list dialog: it closes the dialog, stores the chosen file as the
 * reader's pendingAudio, starts it from position 0, and swaps the play button for the pause
 * button.
 */
package com.galleren;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;

class AudioItemClickListener implements DialogInterface.OnClickListener {
    final VoiceClickListener owner;

    AudioItemClickListener(VoiceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is the tapped row index, so it matches the mp3Files order that built the dialog's
        // list.
        this.owner.reader.pendingAudio = this.owner.reader.mp3Files.get(which);
        this.owner.reader.playAudio(this.owner.reader.pendingAudio, 0);
        ImageButton playBtn = (ImageButton) this.owner.reader.findViewById(ViewIds.btn_play);
        ImageButton pauseBtn = (ImageButton) this.owner.reader.findViewById(ViewIds.btn_pause);
        playBtn.setVisibility(View.GONE);
        pauseBtn.setVisibility(View.VISIBLE);
    }
}
