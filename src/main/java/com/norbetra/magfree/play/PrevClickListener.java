/*
 * Previous button handler: for bookType "R" pages run reversed, so previous calls goNextPage;
 * otherwise goPreviousPage.
 */
package com.norbetra.magfree.play;

import android.view.View;

class PrevClickListener implements View.OnClickListener{
	final ImageOnlineReader2 reader;
	PrevClickListener(ImageOnlineReader2 reader){
		this.reader = reader;
	}
	public void onClick(View v) {
        // bookType must be non-null here.
        if(reader.bookType.equals("R")){
        	reader.goNextPage();
        }else{
            reader.goPreviousPage();
        }
	}	
}
