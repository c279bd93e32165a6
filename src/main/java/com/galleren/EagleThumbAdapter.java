/*
 * Supplies numbered page thumbnails from EagleViewer.pageFiles, reusing row views through
 * EagleThumbViewHolder and handing image loading to the viewer's pageLoader.
 */
package com.galleren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class EagleThumbAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	final EagleViewer viewer;

	public EagleThumbAdapter(EagleViewer eagleViewer, Context cxt) {
		super();
		viewer = eagleViewer;
		context = cxt;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null pageFiles array gives an empty list rather than an error.
	 */
	public int getCount() {
		return viewer.pageFiles == null ? 0 : viewer.pageFiles.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EagleThumbViewHolder holder;
		// A new row is inflated and its child views are cached in a holder stored as the row's
		// tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new EagleThumbViewHolder(this);
			convertView = inflater.inflate(LayoutIds.thumb_item, null);
			holder.thumb = (ImageView)convertView.findViewById(ViewIds.iv_thumb);
			holder.pageLabel = (TextView)convertView.findViewById(ViewIds.tv_page);
			convertView.setTag(holder);
		} else {
			holder = (EagleThumbViewHolder)convertView.getTag();
		}
		
		// Labels are one-based: position 0 shows "1".
		holder.pageLabel.setText(String.valueOf(position + 1));
		// The thumb is tagged with its file path, so a loader that compares the tag with its
		// request, as LoaderWorker does, ignores results for a reused row.
		holder.thumb.setTag(viewer.pageFiles[position]);
		
		viewer.pageLoader.display(viewer.pageFiles[position], viewer, holder.thumb);
		
		return convertView;
	}
}
