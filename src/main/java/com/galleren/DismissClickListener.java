/*
 * Dialog button handler that dismisses the dialog and then finishes the given AdModImageReader,
 * whichever button was pressed.
 */
package com.galleren;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final AdModImageReader activity;

    DismissClickListener(AdModImageReader adModImageReader) {
        this.activity = adModImageReader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
