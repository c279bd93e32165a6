/*
 * Applies a story page loaded by StoryListLoader to MagzineActivity on the main thread. Only
 * messages whose arg1 equals StoryListLoader's class hash code are handled. Each one clears
 * activity.loader, hides the progress bar and resets loading, even when it carries no data. A
 * message with stories updates the page index, hasMore, title, footer and subscription state,
 * builds the cover header for the first page, and appends the stories.
 */
package com.norbetra.magfree.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

class MagzineLoadHandler extends Handler {
    final MagzineActivity activity; 

    MagzineLoadHandler(MagzineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d("MagZ", "handleMessage");
        if (msg.arg1 == StoryListLoader.class.hashCode()) {
            activity.loader = null;
            Bundle data = msg.getData();
            if (data != null && data.containsKey("story")) {
                // pageIndex 0 means a first or fresh load, so old stories are cleared before the
                // new page is added.
                if (activity.pageIndex == 0) {
                    activity.adapter.clearStories();
                }
                activity.pageIndex = data.getInt("index");
                activity.hasMore = data.getBoolean("hasMore");
                final ArrayList<StoryData> story = data.getParcelableArrayList("story");
                Log.d("MagZ", "handleMessage > story count=" + story.size());
                // An empty story list still updates pageIndex and hasMore but leaves the title,
                // footer and list unchanged.
                if (story.size() > 0) {
                    activity.slogan = data.getString("slogan");
                    activity.sloganLink = data.getString("sloganLink");
                    activity.setTitle(story.get(0).issue);
                    activity.subscribed = activity.favoriteDb.hasMagazine(story.get(0).mdId);
                    activity.adapter.setHasMore(activity.hasMore);
                    activity.adapter.setFooter(activity.slogan, activity.sloganLink);
                    activity.invalidateOptionsMenu();
                    // Checked before the stories are appended, so the cover header is built only
                    // while the adapter is empty; coverStory copies ids and issue from the first
                    // story and takes its first image from the "cover" value.
                    if (activity.adapter.getCount() == 0) {
                        activity.coverStory = new StoryData();
                        activity.coverStory.storyId = 0;
                        activity.coverStory.miId = story.get(0).miId;
                        activity.coverStory.mdId = story.get(0).mdId;
                        activity.coverStory.issue = story.get(0).issue;
                        activity.coverStory.coverImageUrl = story.get(0).coverImageUrl;
                        activity.coverStory.firstImageUrl = data.getString("cover");
                        activity.coverStory.date = new Date();
                        activity.updateHeader();
                    }
                    activity.stories.addAll(story);
                    activity.adapter.notifyDataSetChanged();
                }

                TextView empty = (TextView) activity.findViewById(R.id.empty); 
                empty.setText(R.string.channel_empty);
                // The empty text shows only while the adapter has no items.
                empty.setVisibility(activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
            activity.progressBar.setVisibility(View.GONE);
            activity.loading = false;
        }
    } 
}
