/*
 * Runnable that calls reload on its TwAreaClickListener's activity; it is posted with a delay.
 */
package com.norbetra.magfree.play;

class ReloadTask implements Runnable {
    final TwAreaClickListener owner;

    ReloadTask(TwAreaClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.reload();
    } 
}
