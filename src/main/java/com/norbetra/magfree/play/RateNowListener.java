/*
 * Rate-now choice: opens this app's store page from its package name, then stores -1 under
 * "rating" and closes the dialog.
 */
package com.norbetra.magfree.play;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

class RateNowListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final SharedPreferences preferences;

    RateNowListener(MainActivity activity, SharedPreferences preferences) {
        this.activity = activity; 
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + activity.context.getPackageName()));
        activity.startActivity(intent);
        SharedPreferences.Editor editor = preferences.edit();

        // -1 differs from the positive time value the later option stores under the same key.
        editor.putLong("rating", -1);
        editor.commit();
        dialog.dismiss();
    }
}
