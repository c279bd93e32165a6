package com.galleren;

import android.view.View;
import android.widget.ImageButton;

class PlayClickListener implements View.OnClickListener {
	
	final ImageOnlineReader reader;
	
	PlayClickListener(ImageOnlineReader r) {
		reader = r;
	}
	
	@Override
	public void onClick(View v) {
		if (reader.mediaPlayer != null) {
			reader.mediaPlayer.start();
		}
		ImageButton play = (ImageButton) reader.findViewById(ViewIds.btn_play);
		ImageButton pause = (ImageButton) reader.findViewById(ViewIds.btn_pause);
		play.setVisibility(View.GONE);
		pause.setVisibility(View.VISIBLE);
	}
}
