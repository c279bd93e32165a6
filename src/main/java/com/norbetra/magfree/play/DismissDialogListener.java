/*
 * Handles the negative button of the remove dialog by dismissing the dialog; it keeps a reference
 * to its StoryActionHandler.
 */
package com.norbetra.magfree.play;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
	final StoryActionHandler owner;
	
	DismissDialogListener(StoryActionHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}			
}
