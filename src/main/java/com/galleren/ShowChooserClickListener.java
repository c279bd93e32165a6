/*
 * Opens a dialog listing every page id, with picks handled by ChooserItemClickListener.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.app.AlertDialog;
import android.view.View;

class ShowChooserClickListener implements View.OnClickListener {

	final ImageOnlineReader2 reader;
	
	ShowChooserClickListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void onClick(View v) {
		if((reader.mediaPlayer != null) && (reader.mediaPlayer.isPlaying()))
		{
			// While audio plays, the reader's pageClickListener is first invoked with a null view.
			reader.pageClickListener.onClick(null);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(reader.context);
		builder.setItems(reader.pageIds.toArray(new String[0]), new ChooserItemClickListener(this)).show();
	}
}
