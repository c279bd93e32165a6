/*
 * Handles a pick in the page chooser dialog: it closes the dialog, makes the picked entry the
 * current page, starts that page's audio from position 0, and shows the pause button in place of
 * play.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;

class ChooserItemClickListener implements DialogInterface.OnClickListener {
	
	final ShowChooserClickListener parent;
	
	ChooserItemClickListener(ShowChooserClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// which is the index of the picked item, and ShowChooserClickListener builds the dialog
		// from pageIds in the same order, so the index selects the matching page id.
		this.parent.reader.currentPageId = this.parent.reader.pageIds.get(which);
		ImageOnlineReader2.accessPlayAudio(this.parent.reader, this.parent.reader.currentPageId, 0);
		ImageButton playBtn = (ImageButton)this.parent.reader.findViewById(ViewIds.btn_play);
		ImageButton pauseBtn = (ImageButton)this.parent.reader.findViewById(ViewIds.btn_pause);
		playBtn.setVisibility(View.GONE);
		pauseBtn.setVisibility(View.VISIBLE);
	}
}
