package com.galleren;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ReturnResultClickListener implements View.OnClickListener {
	
	final ImageOnlineReader reader;
	
	ReturnResultClickListener(ImageOnlineReader ir) {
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
