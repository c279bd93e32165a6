/*
 * When the footer slogan is tapped, opens the adapter's footer URL (set through setFooter) with an
 * ACTION_VIEW intent.
 */
package com.norbetra.magfree.play;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class LinkClickListener implements View.OnClickListener {
	final StoryAdapter adapter;
	
	LinkClickListener(StoryAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// A null or empty url makes the tap do nothing.
		if (adapter.url != null && !adapter.url.isEmpty()) {
			try {
				Uri uri = Uri.parse(adapter.url);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        adapter.context.startActivity(intent);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
