/*
 * Carries out each card action for StoryActivity: opening a story in the reader, saving it to the
 * local "story" table, confirming its removal, opening its magazine issue, and following its
 * package, store, buy or map link. StoryAdapter's click listeners choose which method runs. This
 * class reads the activity's story list, database helper and context directly, so it must be used
 * on the thread that owns them.
 */
package com.norbetra.magfree.play;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galleren.IssueData;

import java.util.ArrayList;

class StoryActionHandler implements StoryActionListener2 {
	final StoryActivity activity;
	
	StoryActionHandler(StoryActivity activity) {
		this.activity = activity;
	}
	
   
	@Override
	public void onStoryOpen(View v, StoryData story) {
		// Screen position of the tapped view; combined with the view's size, it gives the left,
		// top, right and bottom extras below.
		int location[] = new int[2];
		v.getLocationOnScreen(location);
		
		ArrayList<StoryData> stories = new ArrayList<StoryData>();
		// Only stories with the same bookType are passed on, so storyIndex indexes this filtered
		// list; for example, the third matching story gets index 2 even if it is tenth in the full
		// list.
		for (StoryData data : activity.stories) {
			if (data.bookType.equals(story.bookType)) {
				stories.add(data);
			}
		}

		Bundle extras = new Bundle();
		extras.putString("ID", story.miId);
		extras.putString("TYPE", story.bookType);
		extras.putBoolean("FREE", true);
		extras.putInt("TRIAL", 100);
		extras.putBoolean("PAID", true);
		extras.putBoolean("ADVERT", true);
		extras.putBoolean("KEEP_LAST", false);
		extras.putParcelableArrayList("story", stories);
		// indexOf gives -1 when no element of the filtered list equals story.
		extras.putInt("storyIndex", stories.indexOf(story));
		extras.putInt("left", location[0]);
		extras.putInt("top", location[1]);
		extras.putInt("right", location[0] + v.getWidth());
		// The bottom edge leaves out the view's bottom padding; for example, top 200, height 300
		// and padding 12 give 488.
		extras.putInt("bottom", location[1] + (v.getHeight() - v.getPaddingBottom()));


		Intent intent = new Intent(activity, ImageOnlineReader2.class);
		// With SINGLE_TOP plus CLEAR_TOP, an existing reader instance is brought forward and given
		// the new intent instead of a new one being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(extras);
		activity.startActivity(intent);
		
		// Runs after the reader is launched, passing the story id as a string.
		StoryUrlTask task = new StoryUrlTask(activity.context);
        task.execute(new String[] { String.valueOf(story.storyId) });
	}

	@Override
	public void onStoryShare(View v, StoryData story) {
		String id = String.valueOf(story.storyId);
		// Inserts a row only when none exists for this id, so repeated taps never duplicate it;
		// the toast shows either way.
		if (!activity.dbHelper.hasStory(id)) {
	        ContentValues values = new ContentValues();
	        values.put("story_id", story.storyId);
	        values.put("json", story.toJson());
	        activity.dbHelper.insert("story", values);
		}

		Toast.makeText(activity.context, "已收藏", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStoryDelete(View v, StoryData story) {
		// The message fills msg_remove_collect with the story title. OK goes to
		// RemoveConfirmListener and cancel only dismisses.
		AlertDialog dialog = new AlertDialog.Builder(activity.context)
			.setMessage(String.format(activity.getString(R.string.msg_remove_collect), story.title))
			.setPositiveButton(R.string.btn_ok, new RemoveConfirmListener(this, story))
			.setNegativeButton(R.string.btn_cancel, new DismissDialogListener(this))
			.show();
	}

	@Override
	public void onStoryFavorite(View v, StoryData story) {
		// Builds an IssueData holding only the id, issue and cover URL, and passes it to
		// MagzineActivity as the "issue" extra.
		IssueData issue = new IssueData();
		issue.id = story.miId;
		issue.issue = story.issue;
		issue.coverUrl = story.coverImageUrl;

		Intent intent = new Intent(activity, MagzineActivity.class);
		intent.putExtra("issue", issue);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		
		// Replaces the default transition with the fadein and fade_out animations.
		activity.overridePendingTransition(R.anim.fadein, R.anim.fade_out);
	}

	@Override
	public void onStoryDownload(View v, StoryData story) {
		// For "A" stories, link is used as a package name: the package is launched with miID if
		// installed, otherwise its store page opens. Every branch is followed by a StoryBuyLogTask
		// that logs the tap.
		if (story.imageType.equals("A")) {
			if (AppUtils.isAppInstalled(activity.context, story.link)) {
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(story.link);
		 		intent.putExtra("miID", story.miId);
		 		activity.startActivity(intent);
			}
			else {
				if(Build.MANUFACTURER.toUpperCase().equals("SAMSUNG") && story.link.equals("com.norbetra")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + story.link));
					activity.startActivity(intent);
				}
				else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + story.link));
					activity.startActivity(intent);
				}
			}
		}
		else {
			Intent intent = new Intent(activity, StoryWebView.class);
			// buyLink is used when non-empty; otherwise mapLink is opened in StoryWebView.
			String url = story.buyLink.isEmpty() ? story.mapLink : story.buyLink;
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}

        // 購買紀錄
		new StoryBuyLogTask(activity.context).execute(new StoryData[] { story });
	}
}
