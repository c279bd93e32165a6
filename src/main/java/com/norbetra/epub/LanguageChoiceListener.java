package com.norbetra.epub;

import android.content.DialogInterface;

class LanguageChoiceListener implements DialogInterface.OnClickListener
{
	final LanguageClickListener self;
	
    LanguageChoiceListener(LanguageClickListener self)
    {
    	this.self = self;
    }

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		switch (which) {
		case 0:
			self.reader.opf.language = "zh-CN";
			self.reader.language = "zh-TW";
			break;
		case 1:
			self.reader.opf.language = "zh-TW";
			self.reader.language = "zh-CN";
			break;
		default:
			break;
		}
		self.reader.opf.saveLanguage();
		self.reader.loadDocument(self.reader.opf.getCurrentPage());
	}
}
