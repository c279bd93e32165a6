/*
 * OK button handler for DrawerMenuClickListener's offline alert; it only dismisses the dialog.
 */
package com.norbetra.magfree.play;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
    final DrawerMenuClickListener owner;

    DialogOkListener(DrawerMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
