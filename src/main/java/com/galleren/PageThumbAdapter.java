/*
 * Supplies numbered page thumbnails from EagleOnlineViewer.pageUrls, reusing row views through
 * ThumbViewHolder and handing image loading to the viewer's pageSource.
 */
package com.galleren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class PageThumbAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	final EagleOnlineViewer viewer;

	public PageThumbAdapter(EagleOnlineViewer ev, Context cxt) {
		super();
		viewer = ev;
		context = cxt;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null pageUrls array gives an empty list rather than an error.
		return viewer.pageUrls == null ? 0 : viewer.pageUrls.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThumbViewHolder holder;

		// A new row is inflated and its child views are cached in a holder stored as the row's
		// tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ThumbViewHolder(this);
			convertView = inflater.inflate(LayoutIds.thumb_item, null);
			holder.thumb = (ImageView)convertView.findViewById(ViewIds.iv_thumb);
			holder.pageLabel = (TextView)convertView.findViewById(ViewIds.tv_page);
			convertView.setTag(holder);
		} else {
			holder = (ThumbViewHolder)convertView.getTag();
		}
		
		// Labels are one-based: position 0 shows "1".
		holder.pageLabel.setText(String.valueOf(position + 1));
		// The thumb is tagged with its URL, so a loader that compares the tag with its request, as
		// LoaderWorker does, ignores results for a reused row.
		holder.thumb.setTag(viewer.pageUrls[position]);
		viewer.pageSource.display(viewer.pageUrls[position], viewer, holder.thumb);
		
		return convertView;
	}
}
