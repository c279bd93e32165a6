/*
 * Handler bound to MainActivity that ignores every message it receives.
 */
package com.norbetra.magfree.play;

import android.os.Handler;
import android.os.Message;

class EmptyHandler extends Handler {
    final MainActivity activity; 

    EmptyHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
