/*
 * Handles the language button under the busy guard: it hides both panels, snapshots the page for
 * the transfer effect, then either flips the display language directly or asks the user which
 * language the book is in.
 */
package com.norbetra.epub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.galleren.TransitionIds;
import com.norbetra.util.Logger;

class LanguageClickListener implements View.OnClickListener
{
	final EPubReader reader;
	
    LanguageClickListener(EPubReader reader)
    {
        this.reader = reader;
    }

	@Override
	public void onClick(View v)
	{
		if (reader.busy)
			return;
		reader.busy = true;
		
    	reader.layout.setVisibility(View.GONE);
    	reader.lighter.setVisibility(View.GONE);
    	reader.captureTransferImage();
		Logger.log("MagV", "epub language = " + reader.opf.language);
		// A book already marked zh-TW or zh-CN only needs the display language switched to the
		// other one and the current spine document reloaded.
		if ("zh-TW".equals(reader.opf.language) ||
			"zh-CN".equals(reader.opf.language)
			) {
			if (reader.language.equals("zh-TW"))
				reader.language = "zh-CN";
			else
				reader.language = "zh-TW"; 
			reader.loadDocument(reader.opf.getCurrentPage());
		}
		else {
			// Otherwise the book's language is unknown, so a single-choice dialog with the first
			// entry preselected lets LanguageChoiceListener record it.
			new AlertDialog.Builder(reader)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// nothing chosen: drop the snapshot so the page and buttons work again
					reader.animationListener.onAnimationEnd(null);
				}
			})
			.setSingleChoiceItems(
    				TransitionIds.translation, 
    				0, new LanguageChoiceListener(this))
    		.show();
    	}
	}
}
