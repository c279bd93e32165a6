/*
 * Dialog button handler that closes the dialog and then finishes the reader activity, leaving the
 * reading screen.
 */
package com.galleren;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final VoiceReader reader;

    DismissDialogListener(VoiceReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        this.reader.finish();
    }
}
