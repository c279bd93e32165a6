/*
 * Switches to the TW area: saves area TW and page 1, starts MainMagV2 at once with a push-left
 * transition, and reloads MainActivity one second later through ReloadTask. The HK and CN
 * listeners do the reverse, reloading first and launching after a delay.
 */
package com.norbetra.magfree.play;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.galleren.AppConfig;

class TwAreaClickListener implements View.OnClickListener {
    final MainActivity activity; 

    TwAreaClickListener(MainActivity activity) {
        this.activity = activity;
    } 

    @Override
    public void onClick(View view) {
        SharedPreferences settings = activity.getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("area", "TW");
        editor.putInt("page", 1);
        // commit finishes writing before MainMagV2 is started, so the new activity reads area TW.
        editor.commit();

        Intent intent = new Intent(activity, MainMagV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        activity.handler.postDelayed(new ReloadTask(this), 1000);
    } 
}
