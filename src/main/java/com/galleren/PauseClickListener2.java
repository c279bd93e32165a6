/*
 * Pauses audio if a player exists and is playing, then shows the play button in place of pause;
 * the buttons swap even when nothing was playing.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.view.View;
import android.widget.ImageButton;

class PauseClickListener2 implements View.OnClickListener {
	
	final ImageOnlineReader2 reader;
	
	PauseClickListener2(ImageOnlineReader2 reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		if((reader.mediaPlayer != null) && (reader.mediaPlayer.isPlaying()))
		{
			reader.mediaPlayer.pause();
		}
		ImageButton playBtn = (ImageButton)reader.findViewById(ViewIds.btn_play);
		ImageButton pauseBtn = (ImageButton)reader.findViewById(ViewIds.btn_pause);
		playBtn.setVisibility(View.VISIBLE);
		pauseBtn.setVisibility(View.GONE);
	}

}
