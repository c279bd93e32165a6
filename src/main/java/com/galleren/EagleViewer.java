package com.galleren;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Thumbnails of a downloaded issue's pages: a grid in page order; a tap returns that page index as "page".
 */
public class EagleViewer extends Activity {

	String[] pageFiles;
	BitmapLoader pageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.eagleviewer);

		Bundle extras = getIntent().getExtras();
		String id = extras.getString("ID");

		// image issues keep their pages in <appDir>/<ID>/, voice issues in <appDir>/<ID>/<ID>/
		File dir = new File(AppConfig.appDir, id);
		if (new File(dir, id).isDirectory()) dir = new File(dir, id);
		Vector<String> files = new Vector<String>();
		File[] list = dir.listFiles();
		if (list != null) {
			for (File file : list) {
				// Subdirectories and thumbs.db are skipped.
				if (file.isFile() && file.getName().toLowerCase().indexOf("thumbs.db") == -1) {
					files.add(file.getAbsolutePath());
				}
			}
		}
		pageFiles = files.toArray(new String[files.size()]);
		// Files are in case-insensitive path order, the order the readers use before reversing for
		// "R".
		Arrays.sort(pageFiles, String.CASE_INSENSITIVE_ORDER);
		// ID must be a number, or parseInt throws.
		pageLoader = new BitmapLoader(this, Integer.parseInt(id));

		GridView grid = (GridView) findViewById(ViewIds.gv_pages);
		grid.setAdapter(new EagleThumbAdapter(this, this));
		grid.setOnItemClickListener(new EagleViewerItemClickListener(this));
		// "Page" selects the first visible item, or 0 when it is absent.
		grid.setSelection(extras.getInt("Page"));
	}
}
