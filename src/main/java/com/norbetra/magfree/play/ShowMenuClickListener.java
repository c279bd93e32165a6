/*
 * Opens a dialog listing the reader's pageIds; a choice is handled by SelectItemListener.
 */
package com.norbetra.magfree.play;

import android.app.AlertDialog;
import android.view.View;

class ShowMenuClickListener implements View.OnClickListener {
	final ImageOnlineReader2 reader;
	ShowMenuClickListener(ImageOnlineReader2 reader){
		this.reader = reader;
	}
	public void onClick(View view) {
		if(reader.mediaPlayer != null && reader.mediaPlayer.isPlaying()){
			// If audio is playing, pageClickListener is called with a null view first, so it must
			// accept null.
			reader.pageClickListener.onClick(null);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(reader.context)
    	  .setItems(reader.pageIds.toArray(new String[]{}), new SelectItemListener(this));
    	builder.show();
    }	
}
