/*
 * Dialog button handler that dismisses the dialog and then finishes MainActivity, whichever button
 * was pressed.
 */
package com.norbetra.magfree.play;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity; 

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish(); 
    }
}
