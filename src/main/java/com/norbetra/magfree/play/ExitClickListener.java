/*
 * Finishes the activity on click, unless the shared initialized flag shows another handler is
 * busy.
 */
package com.norbetra.magfree.play;

import android.view.View;

class ExitClickListener implements View.OnClickListener
{
	final MainMagV2 activity;
	
	ExitClickListener(MainMagV2 activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onClick(View view)
	{
		if(!activity.initialized)
		{
			activity.initialized = true;
			activity.finish();
			activity.initialized = false;
		}
	}
	
}
