/*
 * Opens the table of contents as a list dialog under the busy guard, hiding both panels first. The
 * list indexes match nav.navPoints, which TocItemListener relies on to find the chosen entry.
 */
package com.norbetra.epub;

import android.app.AlertDialog;
import android.view.View;

class TocClickListener implements View.OnClickListener
{
	final EPubReader reader;
	
    TocClickListener(EPubReader reader)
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
		// Titles are the label texts, and an entry without a label gives a null title.
		String [] titles = new String[reader.nav.navPoints.size()];
		for (int i=0; i<reader.nav.navPoints.size(); i++)
			titles[i] = reader.nav.navPoints.get(i).text;
		new AlertDialog.Builder(reader)
		.setOnCancelListener(new TocCancelListener(this))
		.setItems(titles, new TocItemListener(this))
		.show();
    }
}
