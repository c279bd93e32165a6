/*
 * Later choice for the rating dialog: stores the current time in milliseconds under "rating" in
 * the given preferences and closes the dialog.
 */
package com.norbetra.magfree.play;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class RateLaterListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final SharedPreferences preferences;

    RateLaterListener(MainActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int clickId) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putLong("rating", System.currentTimeMillis());
        editor.commit();
        dialog.dismiss(); 
    }
}
