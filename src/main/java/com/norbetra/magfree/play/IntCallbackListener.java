/*
 * Page-change callback bound to a MagzineActivity; onPageChanged takes no action for any page
 * number.
 */
package com.norbetra.magfree.play;

import com.galleren.PageChangeListener;

class IntCallbackListener implements PageChangeListener {

	final MagzineActivity activity;
	
	IntCallbackListener(MagzineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageChanged(int pageNo) {
	}
	
}
