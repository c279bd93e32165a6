/*
 * Ends the reader and returns RESULT_OK, with the reader's logTimes value in the "TIMES" extra, to
 * the activity that started it.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ReturnResultClickListener implements View.OnClickListener {
	
	final ImageOnlineReader2 reader;
	
	ReturnResultClickListener(ImageOnlineReader2 ir) {
		reader = ir;
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.putExtra("TIMES", reader.logTimes);
		reader.setResult(Activity.RESULT_OK, i);
		reader.finish();
	}
	
}
