/*
 * Applies the choice made in the language dialog: it records a language for the book, sets the
 * reader's display language to the other variant, saves the record into the OPF file and reloads
 * the current document.
 */
package com.norbetra.epub;

import android.content.DialogInterface;

class LanguageChoiceListener implements DialogInterface.OnClickListener
{
	final LanguageClickListener owner;
	
    LanguageChoiceListener(LanguageClickListener owner)
    {
    	this.owner = owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// Choice 0 marks the book zh-CN and displays zh-TW, and choice 1 is the reverse; any other
		// index keeps the stored language but still saves it and reloads.
		switch (which) {
		case 0:
			owner.reader.opf.language = "zh-CN";
			owner.reader.language = "zh-TW";
			break;
		case 1:
			owner.reader.opf.language = "zh-TW";
			owner.reader.language = "zh-CN";
			break;
		default:
			break;
		}
		owner.reader.opf.saveLanguage();
		owner.reader.loadDocument(owner.reader.opf.getCurrentPage());
	}
}
