/*
 * Next button handler: for bookType "R" the page order is reversed, so next calls goPreviousPage;
 * any other type calls goNextPage.
 */
package com.norbetra.magfree.play;

import android.view.View;

class NextClickListener implements View.OnClickListener{
	final ImageOnlineReader2 reader;
	NextClickListener(ImageOnlineReader2 reader){
		this.reader = reader;
	}
	public void onClick(View v) {
        // bookType must be non-null here.
        if(reader.bookType.equals("R")){
        	reader.goPreviousPage();
        }else{
        	reader.goNextPage();
        }
	}	
}
