package com.galleren;

import android.app.Activity;

// The prompt whose confirmation finishes its activity (FinishOnClickListener).
class FinishPrompt {
	final Activity activity;

	FinishPrompt(Activity activity) {
		this.activity = activity;
	}
}
