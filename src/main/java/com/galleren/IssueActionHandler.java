/*
 * Declares the same four issue-item events: item clicks, long clicks, selection and state changes
 * with checkAll.
 */
package com.galleren;

import android.view.View;

public interface IssueActionHandler {
    void onIssueItemClick(View view, IssueData item);

    void onIssueLongClick(View view, IssueData item);

    void onIssueSelected(IssueData item);

    void onIssueStateChanged(IssueData item, boolean checkAll);
}
