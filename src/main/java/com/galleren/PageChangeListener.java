/*
 * Callback that receives the new page index when the page changes.
 */
package com.galleren;

public interface PageChangeListener {
	
	public void onPageChanged(int page);

}
