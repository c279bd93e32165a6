/*
 * Pauses the reader's MediaPlayer when it exists and is playing, then shows the play button and
 * hides the pause button.
 */
package com.norbetra.magfree.play;

import android.view.View;
import android.widget.ImageButton;

class PauseClickListener implements View.OnClickListener{
	final ImageOnlineReader2 reader;
	PauseClickListener(ImageOnlineReader2 reader){
		this.reader = reader;
	}
	public void onClick(View v) {
		if(reader.mediaPlayer != null && reader.mediaPlayer.isPlaying() ){
			reader.mediaPlayer.pause();
		}		
		// The buttons are swapped even when nothing was playing or mediaPlayer is null.
		ImageButton btnPlay = (ImageButton)reader.findViewById(R.id.btn_play);
		ImageButton btnPause = (ImageButton)reader.findViewById(R.id.btn_pause);
		btnPlay.setVisibility(View.VISIBLE);
		btnPause.setVisibility(View.GONE);
	}	
}
