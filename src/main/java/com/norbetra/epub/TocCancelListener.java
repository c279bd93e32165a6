package com.norbetra.epub;

import android.content.DialogInterface;

class TocCancelListener implements DialogInterface.OnCancelListener
{
	final TocClickListener self;
	
	TocCancelListener(TocClickListener self)
	{
		this.self = self;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		self.reader.ready = false;
	}
}
