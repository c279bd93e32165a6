/*
 * Callback interface invoked with the ScrollView that scrolled.
 */
package com.galleren;

import android.widget.ScrollView;

public interface ScrollListener {
	public void onScroll(final ScrollView view);
}
