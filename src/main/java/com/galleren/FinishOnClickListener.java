package com.galleren;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final FinishPrompt activity;

    FinishOnClickListener(FinishPrompt activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.activity.activity.setResult(-1);
        this.activity.activity.finish();
    }
}
