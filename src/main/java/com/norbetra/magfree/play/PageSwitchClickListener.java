/*
 * Saves page 3 in the preferences and toggles MainMagV2's drawer, but only when the current page
 * is not 3.
 */
package com.norbetra.magfree.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.galleren.AppConfig;

class PageSwitchClickListener implements View.OnClickListener {
    final MainMagV2 activity;

    PageSwitchClickListener(MainMagV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { 
        // initialized works as a busy flag: a click that arrives while it is true returns at once,
        // and it is set back to false when the handler ends.
        if (activity.initialized) return;

        activity.initialized = true;
        if (AppConfig.currentPage != 3) {
            SharedPreferences settings = activity.getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("page", 3);
            editor.commit();
            activity.toggleDrawer();
        }
        activity.initialized = false;
    } 

}
