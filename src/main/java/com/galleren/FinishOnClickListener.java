package com.galleren;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final FinishPrompt activity;

    FinishOnClickListener(FinishPrompt activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.activity.activity.setResult(Activity.RESULT_OK);
        this.activity.activity.finish();
    }
}
