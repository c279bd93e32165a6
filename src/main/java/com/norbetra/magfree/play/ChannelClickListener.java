/*
 * Opens StoryActivity for a tapped channel, passing the ChannelData as the "channel" extra and
 * using a fade transition.
 */
package com.norbetra.magfree.play;

import android.content.Intent;
import android.view.View;

import com.norbetra.util.Logger;

class ChannelClickListener implements ChannelClickListener2 {
    final MainActivity activity;

    ChannelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChannelClick(View view, ChannelData item) {
        Logger.log("MagZ", "channel click !!");

        Intent intent = new Intent(activity, StoryActivity.class);
        intent.putExtra("channel", item);
        // CLEAR_TOP removes activities above an existing StoryActivity instead of stacking another
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fadein, R.anim.fade_out);
    }
}
