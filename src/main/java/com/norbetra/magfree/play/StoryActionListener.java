/*
 * Handles actions on a story row. Opening launches ImageOnlineReader2 with a copy of the
 * activity's story list, the tapped index and the tapped view's screen bounds, then runs
 * StoryUrlTask. Sharing stores the story in the favorites database if absent. Downloading launches
 * or installs an app, or opens a web page, then logs through StoryBuyLogTask. Delete and favorite
 * do nothing.
 */
package com.norbetra.magfree.play;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

class StoryActionListener implements StoryActionListener2 {

	final MagzineActivity activity;
	
	StoryActionListener(MagzineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStoryOpen(View view, StoryData story) {
		int[] location = new int[2];
		// Screen coordinates of the tapped view become the left/top/right/bottom extras; e.g.
		// location (0,300), width 720, height 200 and bottom padding 10 give right 720 and bottom
		// 490.
		view.getLocationOnScreen(location);
		
		Intent intent = new Intent(activity, ImageOnlineReader2.class);
        // With both flags, an existing reader instance in the task has the activities above it
        // cleared and receives this intent instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    intent.putExtra("ID", story.miId);
	    intent.putExtra("TYPE", story.bookType);
	    
	    intent.putExtra("FREE", true);
        intent.putExtra("TRIAL", 100);
        intent.putExtra("PAID", true);
        intent.putExtra("ADVERT", true);
        intent.putExtra("KEEP_LAST", false);
	    
	    // Copied into an ArrayList because putParcelableArrayListExtra takes that type; indexOf
	    // relies on StoryData equality and gives -1 when the story is not in the list.
	    ArrayList<StoryData> stories = new ArrayList<StoryData>();
	    stories.addAll(activity.stories);
	    intent.putParcelableArrayListExtra("story", stories);
	    intent.putExtra("storyIndex", stories.indexOf(story));
	    intent.putExtra("left", location[0]);
	    intent.putExtra("top", location[1]);
	    intent.putExtra("right", location[0]+view.getWidth());
	    intent.putExtra("bottom", location[1]+view.getHeight()-view.getPaddingBottom());
	    activity.startActivity(intent);
	    new StoryUrlTask(activity.context).execute(new String[]{String.valueOf(story.storyId)});
	}

	@Override
	public void onStoryShare(View view, StoryData story) {
		// Checking the string storyId keeps one row per story; the confirmation toast shows
		// whether or not a row was inserted.
		if (!activity.favoriteDb.hasStory(String.valueOf(story.storyId))) {
			ContentValues values = new ContentValues();
			values.put("story_id", story.storyId);
			values.put("json", story.toJson());
			activity.favoriteDb.insert("story", values);
		}
		Toast.makeText(activity.context, "已收藏", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStoryDelete(View view, StoryData story) {
		
	}

	@Override
	public void onStoryFavorite(View view, StoryData story) {
		
	}
	
	@Override
	public void onStoryDownload(View view, StoryData story) {
		// For type "A", link holds a package name: launch the app if installed, otherwise open its
		// store details page. Other types open StoryWebView with buyLink, or mapLink when buyLink
		// is empty.
		if (story.imageType.equals("A")) {
			if (AppUtils.isAppInstalled(activity.context, story.link)) {
		        PackageManager manager = activity.getPackageManager();
		        Intent intent = manager.getLaunchIntentForPackage(story.link);
		        activity.startActivity(intent);
		    } else {
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+story.link));
		        activity.startActivity(intent);
		    }
		} else {
				Intent intent = new Intent(activity, StoryWebView.class);
				intent.putExtra("url", story.buyLink.isEmpty()?story.mapLink:story.buyLink);
				activity.startActivity(intent);
		}
		
		//log
		new StoryBuyLogTask(activity.context).execute(new StoryData[]{story});
	}

}
