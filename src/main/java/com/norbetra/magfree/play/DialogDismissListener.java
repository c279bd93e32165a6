/*
 * Closes the dialog it is attached to; the button choice and the held activity are not used.
 */
package com.norbetra.magfree.play;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity; 

    DialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
