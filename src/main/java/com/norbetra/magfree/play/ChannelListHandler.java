/*
 * Receives a channel list on the main thread, replaces MainActivity's channelList with it and
 * refreshes the view.
 */
package com.norbetra.magfree.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

class ChannelListHandler extends Handler {
    final MainActivity activity; 

    ChannelListHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d("MagZ", "handleMessage");
        Bundle data = msg.getData();
        // Messages without a Bundle holding "channels" are ignored, which leaves the current list
        // in place.
        if (data == null || !data.containsKey("channels"))
            return;
        final ArrayList<ChannelData> channels = data.getParcelableArrayList("channels");
        Log.d("MagZ", "handleMessage > channel count=" + channels.size());
        activity.channelList.clear();
        activity.channelList.addAll(channels);
        activity.refreshChannels(); 
    } 
}
