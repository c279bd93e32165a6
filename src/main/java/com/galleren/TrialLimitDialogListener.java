/*
 * Button handler for the trial-limit dialog. Through the owning page-change listener, it sets the
 * reader's result to RESULT_OK and finishes it.
 */
package com.galleren;

import android.app.Activity;
import android.content.DialogInterface;

class TrialLimitDialogListener implements DialogInterface.OnClickListener {
	
	final PageChangeListener3 owner;

	TrialLimitDialogListener(PageChangeListener3 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.reader.setResult(Activity.RESULT_OK);
		owner.reader.finish();
	}

}
