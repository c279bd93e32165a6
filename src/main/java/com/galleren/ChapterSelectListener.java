/*
 * Handles a pick in the chapter dialog: it makes the chosen page current, starts that page's audio
 * and switches the buttons to the playing state.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;

class ChapterSelectListener implements DialogInterface.OnClickListener {
	
	final ChapterDialogClickListener listener;
	
	ChapterSelectListener(ChapterDialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// which is an index into the same pageIds list the dialog was built from, so that list
		// must not change while the dialog is open.
		listener.reader.currentPageId = listener.reader.pageIds.get(which);
		ImageOnlineReader2.accessPlayAudio(listener.reader, listener.reader.currentPageId, 0);
		ImageButton play = (ImageButton) listener.reader.findViewById(ViewIds.btn_play);
		ImageButton pause = (ImageButton) listener.reader.findViewById(ViewIds.btn_pause);
		// Play is hidden and pause shown, the reverse of PauseClickListener's swap.
		play.setVisibility(View.GONE);
		pause.setVisibility(View.VISIBLE);
	}
}
