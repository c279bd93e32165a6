/*
 * Confirm handler for the trial-limit dialog: sets result -1 (Activity.RESULT_OK) on the reader
 * and then finishes it.
 */
package com.galleren;

import android.content.DialogInterface;

class TrialLimitClickListener implements DialogInterface.OnClickListener {
    final ScreenSwitchHandler owner;

    TrialLimitClickListener(ScreenSwitchHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.owner.reader.setResult(-1);
        this.owner.reader.finish();
    }
}
