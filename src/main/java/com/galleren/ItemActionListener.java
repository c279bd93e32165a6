/*
 * Callbacks for an IssueItem: click and long click with the source View, selection, and
 * check-state changes.
 */
package com.galleren;

import android.view.View;

public interface ItemActionListener {
    void onItemClick(View v, IssueItem viewItem);
    void onItemLongClick(View v, IssueItem viewItem);
    void onItemSelected(IssueItem viewItem);
    void onItemChecked(IssueItem viewItem, boolean checked);
}
