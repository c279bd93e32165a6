/*
 * Switches to the CN area: reloads MainActivity, saves area CN and page 1 in the app preferences,
 * then starts MainMagV2 after 450 ms through CnLaunchTask.
 */
package com.norbetra.magfree.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.galleren.AppConfig;

class CnAreaClickListener implements View.OnClickListener {
    final MainActivity activity;

    CnAreaClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.reload();
        SharedPreferences settings = activity.getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("area", "CN");
        editor.putInt("page", 1);
        // commit writes synchronously, so the preferences hold the new area before the launch task
        // runs.
        editor.commit();

        activity.handler.postDelayed(new CnLaunchTask(this), 450);
    } 
}
