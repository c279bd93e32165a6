/*
 * Runnable that calls dispatchLoads, then reposts itself 250 ms later on a new Handler for the
 * current thread's looper, so ticking never stops.
 */
package com.galleren;

import android.os.Handler;

class QueueTicker implements Runnable{
    final ImageLoadQueue scheduler;
    
    QueueTicker(ImageLoadQueue aScheduler){
    	this.scheduler = aScheduler;
    }
    
    @Override
    public void run(){
    	scheduler.dispatchLoads();
    	new Handler().postDelayed(this, 250);
    }
}
