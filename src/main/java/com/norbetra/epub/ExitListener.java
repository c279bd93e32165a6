/*
 * Exit-dialog button handler: reports RESULT_OK to the calling activity and then finishes the
 * reader.
 */
package com.norbetra.epub;

import android.app.Activity;
import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener
{
	final EPubReader reader;
	
    ExitListener(EPubReader reader)
    {
        this.reader = reader;
    }

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
        // The result has to be set before finish so that the caller receives it.
        reader.setResult(Activity.RESULT_OK);
        reader.finish();	
	}
}
