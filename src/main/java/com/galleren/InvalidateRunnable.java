/*
 * Runnable that requests a redraw of the given IssueView3 when run.
 */
package com.galleren;

class InvalidateRunnable implements Runnable {
    final IssueView3 view;

    InvalidateRunnable(IssueView3 issueView) {
        this.view = issueView;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
