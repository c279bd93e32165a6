/*
 * Closes the prompt's activity with RESULT_OK from whichever dialog button carries this listener,
 * ignoring which button it was.
 */
package com.galleren;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final FinishPrompt prompt;

    FinishOnClickListener(FinishPrompt prompt) {
        this.prompt = prompt;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The result is set before finish() so that it is in place when the activity closes.
        this.prompt.activity.setResult(Activity.RESULT_OK);
        this.prompt.activity.finish();
    }
}
