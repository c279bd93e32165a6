/*
 * Click listener that does nothing on click; it is used where a view needs a listener that ignores
 * taps.
 */
package com.norbetra.magfree.play;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	final ImageOnlineReader2 reader;
	NoOpClickListener(ImageOnlineReader2 reader){
		this.reader = reader;
	}	
	public void onClick(View v) {
		// do nothing
	}
}
