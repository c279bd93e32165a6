/*
 * Listener contract for issue item events: state change with checkAll, selection, long click,
 * click.
 */
package com.galleren;

import android.view.View;

public interface IssueActionListener {
	void onIssueStateChanged(IssueData item, boolean checkAll);
	void onIssueSelected(IssueData item);
	void onIssueLongClick(View view, IssueData item);
	void onIssueItemClick(View view, IssueData item);
}
