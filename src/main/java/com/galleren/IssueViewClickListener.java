/*
 * Click handler for an IssueView3 that reports a plain click through the listener's
 * onIssueLongClick, passing the view and its issue.
 */
package com.galleren;

import android.view.View;

class IssueViewClickListener implements View.OnClickListener {
    final IssueView3 view;

    IssueViewClickListener(IssueView3 v) {
        this.view = v;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when no listener is set.
        if (view.listener != null) {
            view.listener.onIssueLongClick(view, view.issue);
        }
    }
}
