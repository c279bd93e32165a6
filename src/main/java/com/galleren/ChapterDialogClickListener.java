/*
 * Opens a list dialog of the reader's page ids and passes the chosen index to
 * ChapterSelectListener, which looks it up in the same list.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.app.AlertDialog;
import android.view.View;

class ChapterDialogClickListener implements View.OnClickListener {

	final ImageOnlineReader2 reader;
	
	ChapterDialogClickListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void onClick(View v) {
		// If audio is playing, the reader's page click handler is fired first, with a null view,
		// before the dialog opens.
		if (reader.mediaPlayer != null) {
			if (reader.mediaPlayer.isPlaying()) {
				reader.pageClickListener.onClick(null);
			}
		}
		AlertDialog.Builder b = new AlertDialog.Builder(
				reader.context);
		b.setItems(
				reader.pageIds.toArray(
						new String[0]),
				new ChapterSelectListener(this));
		b.show();
	}
}
