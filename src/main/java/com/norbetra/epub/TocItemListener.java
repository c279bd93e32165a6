package com.norbetra.epub;

import android.content.DialogInterface;

class TocItemListener implements DialogInterface.OnClickListener
{
	final TocClickListener self;
	
	TocItemListener(TocClickListener self)
	{
		this.self = self;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		NavPoint navPoint = self.reader.nav.navPoints.get(which);
        String document = self.reader.opf.resolveNavPoint(navPoint.id, 
        		navPoint.src, which);
		dialog.dismiss();
    	if (document != null) {
    		self.reader.captureTransferImage();
    		self.reader.currentPage = -1;
    		self.reader.autoLayout = true;
    		self.reader.loadDocument(document);
    	}
	}
}
