package com.galleren;

import android.app.AlertDialog;
import android.view.View;

class ChapterDialogClickListener implements View.OnClickListener {

	final ImageOnlineReader reader;
	
	ChapterDialogClickListener(ImageOnlineReader aor) {
		reader = aor;
	}
	
	@Override
	public void onClick(View v) {
		if (reader.mediaPlayer != null) {
			if (reader.mediaPlayer.isPlaying()) {
				reader.coverClickListener.onClick(null);
			}
		}
		AlertDialog.Builder b = new AlertDialog.Builder(
				reader.context);
		b.setItems(
				reader.pageHistory.toArray(
						new String[0]),
				new ChapterSelectListener(this));
		b.show();
	}
}
