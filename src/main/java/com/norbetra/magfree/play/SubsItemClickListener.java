/*
 * Toggles a magazine's selection on tap, recounts the selected items, and keeps the action mode in
 * step: it is finished at zero, started on the first selection, and otherwise invalidated so its
 * title shows the new count.
 */
package com.norbetra.magfree.play;

import android.view.View;
import android.widget.AdapterView;

class SubsItemClickListener implements AdapterView.OnItemClickListener {
	final SubsActivity activity;

	SubsItemClickListener(SubsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		MagazineData item = (MagazineData) activity.adapter.getItem(position);
		item.selected = !item.selected;
		activity.adapter.notifyDataSetChanged();
		activity.selectedCount = activity.adapter.countSelected();
		if (activity.selectedCount == 0 && activity.actionMode != null) {
			activity.actionMode.finish();
		}
		if (activity.selectedCount > 0) {
			if (activity.actionMode == null) {
				activity.actionMode = activity.startActionMode(activity.actionModeCallback);
			} else {
				activity.actionMode.invalidate();
			}
		}
	}
}
