package com.galleren;

import android.app.AlertDialog;
import android.view.View;

class ShowChooserClickListener implements View.OnClickListener {

	final ImageOnlineReader2 reader;
	
	ShowChooserClickListener(ImageOnlineReader2 reader) {
		this.reader = reader;
	}
	
	@Override
	public void onClick(View paramView) {
		if((reader.mediaPlayer != null) && (reader.mediaPlayer.isPlaying()))
		{
			reader.touchClickListener.onClick(null);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(reader.context);
		builder.setItems(reader.pageLog.toArray(new String[0]), new ChooserItemClickListener(this)).show();
	}
}
