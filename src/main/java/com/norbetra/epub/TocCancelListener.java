/*
 * Clears the reader's busy flag when the table-of-contents dialog is dismissed without a choice,
 * so the guarded buttons work again.
 */
package com.norbetra.epub;

import android.content.DialogInterface;

class TocCancelListener implements DialogInterface.OnCancelListener
{
	final TocClickListener owner;
	
	TocCancelListener(TocClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		owner.reader.busy = false;
	}
}
