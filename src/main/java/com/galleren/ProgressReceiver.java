/*
 * Broadcast receiver that forwards download progress to an IssueView3. Only
 * com.norbetra.UPDATE_PROGRESS intents whose ISSUE_ID equals the view's issue id call
 * updateProgress with the PROGRESS extra.
 */
package com.galleren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ProgressReceiver extends BroadcastReceiver {
    final IssueView3 view;

    ProgressReceiver(IssueView3 v) {
        this.view = v;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.norbetra.UPDATE_PROGRESS") && intent.getExtras().getString("ISSUE_ID").equals(view.issue.id)) {
            view.updateProgress(intent.getExtras().getInt("PROGRESS"));
        }
    }
}
