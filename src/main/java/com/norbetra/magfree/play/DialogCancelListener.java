/*
 * Dismisses a dialog when it is cancelled, for use as the dialog's cancel listener.
 */
package com.norbetra.magfree.play;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final MainMagV2 activity;
	
	DialogCancelListener(MainMagV2 activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		dialog.dismiss();
	}
	
}
