/*
 * Click handler that closes the reader, handing RESULT_OK and the reader's logTimes count (extra
 * "TIMES") back to the activity that started it.
 */
package com.norbetra.magfree.play;

import android.content.Intent;
import android.view.View;

class FinishWithResultClickListener implements View.OnClickListener{
	final ImageOnlineReader2 reader;
	FinishWithResultClickListener(ImageOnlineReader2 reader){
		this.reader = reader;
	}
	public void onClick(View v) {
		Intent i = new Intent();                
        i.putExtra("TIMES", reader.logTimes);
        // The result has to be set before finish() for the caller to receive it.
        reader.setResult(android.app.Activity.RESULT_OK, i);
        reader.finish();
	}	
}
