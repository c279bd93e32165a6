package com.norbetra.magfree.play;

import android.content.ContentValues;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class SubsActionModeCallback implements ActionMode.Callback {
	final SubsActivity activity;

	SubsActionModeCallback(SubsActivity o) {
		activity = o;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.subs, menu);
		return (true);
	}

	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		mode.setTitle(String.format("已選擇 %d 本", activity.selectedCount));
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			MagazineData item = (MagazineData) activity.adapter.getItem(i);
			item.selected = false;
		}
		activity.adapter.notifyDataSetChanged();
		activity.selectedCount = 0;
		activity.actionMode = null;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_subs:
			for (int i = 0; i < activity.adapter.getCount(); i++) {
				MagazineData item2 = (MagazineData) activity.adapter.getItem(i);
				if (activity.dbHelper.hasMagazine(item2.id)) {
					if (item2.selected == false) {
						// unsubscribed: remove the stored magazine row
						activity.dbHelper.insertRaw("magazine", String.valueOf(item2.id));
					}
				} else {
					if (item2.selected == true) {
						ContentValues values = new ContentValues();
						values.put("mag_id", item2.id);
						values.put("issue_id", item2.issueId);
						values.put("mag_name", item2.name);
						values.put("icon", item2.icon);
						activity.dbHelper.insert("magazine", values);
					}
				}
			}

			activity.getContentResolver().notifyChange(MenuData.CONTENT_URI, null);

			Intent intent = new Intent(activity, StoryActivity.class);
			intent.putExtra("channel", activity.channel);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			activity.finish();
			break;
		}
		return false;
	}
}
