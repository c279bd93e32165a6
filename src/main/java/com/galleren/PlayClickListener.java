/*
 * Starts the reader's audio when a player exists, without checking its state, then hides the play
 * button and shows pause, the reverse of PauseClickListener.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.view.View;
import android.widget.ImageButton;

class PlayClickListener implements View.OnClickListener {
	
	final ImageOnlineReader2 reader;
	
	PlayClickListener(ImageOnlineReader2 r) {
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
