/*
 * Returns the tapped thumbnail's zero-based position to the calling activity as the "page" extra
 * with RESULT_OK, then closes the EagleViewer.
 */
package com.galleren;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norbetra.util.Logger;

class EagleViewerItemClickListener implements AdapterView.OnItemClickListener {
	
	final EagleViewer viewer;

	EagleViewerItemClickListener(EagleViewer viewer) {
		this.viewer = viewer;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.log("MagV", "select page : " + position);
		Intent i = new Intent();
		i.putExtra("page", position);
		viewer.setResult(Activity.RESULT_OK, i);
		viewer.finish();
	}

}
