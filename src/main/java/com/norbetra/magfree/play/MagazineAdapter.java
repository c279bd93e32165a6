/*
 * Backs the magazine grid of the subscription screen with a list that only grows, by appending
 * batches through addItems. getView reuses cell views through an ItemViewHolder stored in the
 * view's tag, shows the check mark from each item's selected flag, and hands thumbnail loading to
 * the activity's imageLoader. countSelected scans all items and is read by the activity after
 * selections change.
 */
package com.norbetra.magfree.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MagazineAdapter extends BaseAdapter {
	final SubsActivity activity;
	private ArrayList<MagazineData> items = new ArrayList<MagazineData>();
	private LayoutInflater inflater;
	private Context context;

	public MagazineAdapter(SubsActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return (items == null ? 0 : items.size());
	}

	@Override
	public Object getItem(int index) {
		return (items.get(index));
	}

	@Override
	public long getItemId(int index) {
		// Items are only appended, so a position keeps pointing at the same item and can serve as
		// its id.
		return index;
	}

	public void addItems(List<MagazineData> datas) {
		items.addAll(datas);
	}

	public int countSelected() {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).selected) {
				count += 1;
			}
		}
		return count;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			holder = new ItemViewHolder(this);
			convertView = inflater.inflate(R.layout.thumb_item, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumb);
			holder.check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
			// Clearing the recycled image keeps the previous item's thumbnail from showing while
			// the new one loads.
			holder.thumbnail.setImageDrawable(null);
		}

		MagazineData item = items.get(index);
		holder.check.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
		holder.thumbnail.setTag(item.thumbnail);
		activity.imageLoader.display(item.thumbnail, activity, holder.thumbnail);

		return convertView;
	}
}
