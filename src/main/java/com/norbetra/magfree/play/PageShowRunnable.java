/*
 * Calls the activity's buildShelves with the items and position fixed at construction. It times
 * the call with the wall clock and logs the elapsed milliseconds.
 */
package com.norbetra.magfree.play;

import com.norbetra.util.Logger;

import java.util.ArrayList;

class PageShowRunnable implements Runnable
{
	final MainMagV2 activity;
	final ArrayList items;
	final int position;
	
	PageShowRunnable(MainMagV2 activity, ArrayList items, int position)
	{
		this.activity=activity;
		this.items=items;
		this.position=position;
	}
	
	@Override
    public void run()
    {
		long ts = System.currentTimeMillis();
		
		activity.buildShelves(items, position);
		
		ts = System.currentTimeMillis() - ts;
		
		Logger.debug("MagV", "show new page take " + ts + " ms");
    }
}
