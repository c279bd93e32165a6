package com.galleren;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

// Thumbnails of an online issue's pages: a grid of the URLs handed over in "pages"; a tap returns that "page".
public class EagleOnlineViewer extends Activity {

	String[] pageUrls;
	ImageLoader pageSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.eagleviewer);

		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; "pages" supplies the URLs the grid shows.
		pageUrls = extras.getStringArray("pages");
		pageSource = new ImageLoader(this);

		GridView grid = (GridView) findViewById(ViewIds.gv_pages);
		grid.setAdapter(new PageThumbAdapter(this, this));
		grid.setOnItemClickListener(new ViewerItemClickListener(this));
		// "Page" selects the first visible item, or 0 when it is absent.
		grid.setSelection(extras.getInt("Page"));
	}
}
