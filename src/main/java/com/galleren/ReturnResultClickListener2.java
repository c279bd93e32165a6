/*
 * On click, finishes the reader with RESULT_OK and returns the count of page changes, kept in
 * logTimes, in the TIMES extra.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ReturnResultClickListener2 implements View.OnClickListener {
	
	final ImageOnlineReader2 reader;
	
	ReturnResultClickListener2(ImageOnlineReader2 reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		Intent resultData = new Intent();
		resultData.putExtra("TIMES", reader.logTimes);
		reader.setResult(Activity.RESULT_OK, resultData);
		reader.finish();
	}
}
