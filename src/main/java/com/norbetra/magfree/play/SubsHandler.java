/*
 * Receives SuggestLoader results on the main thread for SubsActivity. Each magazine's selected
 * flag is set from whether it is already stored, the batch is appended to the adapter, and the
 * action mode is started, refreshed or finished to match the new selected count. loading is
 * cleared for every SuggestLoader message, including the empty one sent on failure.
 */
package com.norbetra.magfree.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

class SubsHandler extends Handler {
	final SubsActivity activity;

	SubsHandler(SubsActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public void handleMessage(android.os.Message msg) {
		Log.d("MagZ", "handleMessage");
		if (msg.arg1 == SuggestLoader.class.hashCode() && activity.dbHelper != null) { // null once the screen is destroyed
			Bundle data = msg.getData();
			if (data != null && data.containsKey("magazine")) {
				activity.position = data.getInt("index");
				activity.canLoad = data.getBoolean("hasMore");
				ArrayList<MagazineData> result = data.getParcelableArrayList("magazine");
				Log.d("MagZ", "handleMessage > magazine count=" + result.size());
				if (result.size() > 0) {
					for (MagazineData item : result) {
						item.selected = activity.dbHelper.hasMagazine(item.id);
					}
					activity.adapter.addItems(result);
					activity.adapter.notifyDataSetChanged();
				}

				activity.selectedCount = activity.adapter.countSelected();
				// Finishing the mode triggers onDestroyActionMode, which deselects all items and
				// clears the count and the reference.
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
			activity.loading = false;
		}
	}
}
