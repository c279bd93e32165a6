package com.galleren;

import android.view.View;
import android.widget.ImageButton;

class PauseClickListener implements View.OnClickListener {
	
	final ImageOnlineReader reader;
	
	PauseClickListener(ImageOnlineReader r) {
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
