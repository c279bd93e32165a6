/*
 * Handles a pick in the list dialog built by ShowMenuClickListener: closes the dialog, makes the
 * chosen page id current, passes it with 0 to accessPlayAudio, and shows pause in place of play.
 */
package com.norbetra.magfree.play;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;

class SelectItemListener implements DialogInterface.OnClickListener {
	final ShowMenuClickListener listener;
	SelectItemListener(ShowMenuClickListener listener){
		this.listener = listener;
	}
	public void onClick(DialogInterface dlgInterface, int which) {
		dlgInterface.dismiss();
	    // which is the tapped item's index, which matches pageIds because the dialog items were
	    // built from that same list in order.
	    listener.reader.currentPageId = listener.reader.pageIds.get(which);
	    ImageOnlineReader2.accessPlayAudio(listener.reader, listener.reader.currentPageId, 0);
		ImageButton btnPlay = (ImageButton)listener.reader.findViewById(R.id.btn_play);
		ImageButton btnPause = (ImageButton)listener.reader.findViewById(R.id.btn_pause);
		btnPlay.setVisibility(View.GONE);
		btnPause.setVisibility(View.VISIBLE);
	}
}
