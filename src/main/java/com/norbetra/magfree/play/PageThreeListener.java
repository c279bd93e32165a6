/*
 * Stores page 3 in the app preferences when clicked; it changes nothing on screen itself.
 */
package com.norbetra.magfree.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.galleren.AppConfig;

class PageThreeListener implements View.OnClickListener {
    final MainActivity activity;

    PageThreeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences sharedPref = activity.getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt("page", 3);
        // commit saves synchronously on the calling thread before the click handler returns.
        editor.commit();
    } 

}
