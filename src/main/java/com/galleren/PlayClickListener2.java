/*
 * Starts audio when a player exists, then shows the pause button in place of play; the buttons
 * swap even when the player is null.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.view.View;
import android.widget.ImageButton;

class PlayClickListener2 implements View.OnClickListener {
	
	final ImageOnlineReader2 reader;
	
	PlayClickListener2(ImageOnlineReader2 reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		if(reader.mediaPlayer != null)
			reader.mediaPlayer.start();
		ImageButton playBtn = (ImageButton)reader.findViewById(ViewIds.btn_play);
		ImageButton pauseBtn = (ImageButton)reader.findViewById(ViewIds.btn_pause);
		playBtn.setVisibility(View.GONE);
		pauseBtn.setVisibility(View.VISIBLE);
	}
}
