package com.norbetra.magfree.play;

import android.view.View;

/**
 * Callback for clicking channel.
 *
 */
public interface ChannelClickListener2 {
	/**
	 * Called with the clicked view and the channel it shows.
	 */
	void onChannelClick(View sender, ChannelData channel);
}
