/*
 * Pauses the audio if the reader's player exists and is playing, then shows the play button and
 * hides pause; the buttons swap even when there is no player.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.view.View;
import android.widget.ImageButton;

class PauseClickListener implements View.OnClickListener {
	
	final ImageOnlineReader2 reader;
	
	PauseClickListener(ImageOnlineReader2 r) {
		reader = r;
	}
	
	@Override
	public void onClick(View v) {
		if (reader.mediaPlayer != null) {
			if (reader.mediaPlayer.isPlaying()) {
				reader.mediaPlayer.pause();
			}
		}
		ImageButton play = (ImageButton) reader.findViewById(ViewIds.btn_play);
		ImageButton pause = (ImageButton) reader.findViewById(ViewIds.btn_pause);
		play.setVisibility(View.VISIBLE);
		pause.setVisibility(View.GONE);
	}
}
