/*
 * Posted by CnAreaClickListener with a delay; brings MainMagV2 to the front, reusing an existing
 * instance through CLEAR_TOP and SINGLE_TOP.
 */
package com.norbetra.magfree.play;

import android.content.Intent;

class CnLaunchTask implements Runnable {
    final CnAreaClickListener owner;

    CnLaunchTask(CnAreaClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent = new Intent(owner.activity, MainMagV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        owner.activity.startActivity(intent);
    } 
}
