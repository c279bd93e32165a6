/*
 * Opens activity.sloganLink with ACTION_VIEW on click. A null or empty link is ignored, and
 * exceptions such as having no activity to handle the URI are printed instead of crashing.
 */
package com.norbetra.magfree.play;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UrlClickListener implements View.OnClickListener {

	final MagzineActivity activity;
	
	UrlClickListener(MagzineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.sloganLink != null && !activity.sloganLink.isEmpty()) {
			try{
				Uri uri = Uri.parse(activity.sloganLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    activity.startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
}
