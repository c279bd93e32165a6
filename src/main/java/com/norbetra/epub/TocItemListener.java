/*
 * Opens the document behind a chosen table-of-contents entry: OpfParser resolves the entry to a
 * path and moves its cursor, and a non-null path is loaded.
 */
package com.norbetra.epub;

import android.content.DialogInterface;

class TocItemListener implements DialogInterface.OnClickListener
{
	final TocClickListener owner;
	
	TocItemListener(TocClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		NavPoint navPoint = owner.reader.nav.navPoints.get(which);
        String document = owner.reader.opf.resolveNavPoint(navPoint.id, 
        		navPoint.src, which);
		dialog.dismiss();
    	if (document != null) {
    		owner.reader.captureTransferImage();
    		// A currentPage of -1 together with autoLayout true makes PageUpdater open the new
    		// document at its first page.
    		owner.reader.currentPage = -1;
    		owner.reader.autoLayout = true;
    		owner.reader.loadDocument(document);
    	}
	}
}
