/*
 * Button handler of the trial-limit dialog shown by PageChangeHandler: it reports RESULT_OK to the
 * caller and closes the reader, so reading cannot go on past the limit.
 */
package com.norbetra.epub;

import android.app.Activity;
import android.content.DialogInterface;

class TrialDialogListener implements DialogInterface.OnClickListener
{
	final PageChangeHandler owner;
	
	TrialDialogListener(PageChangeHandler owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.reader.setResult(Activity.RESULT_OK);
		owner.reader.finish();	        			
	}
}
