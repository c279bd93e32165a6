/*
 * Callbacks for actions on one story row, each given the row's view and its StoryData.
 */
package com.norbetra.magfree.play;

import android.view.View;

public interface StoryActionListener2 {
	public void onStoryOpen(View item, StoryData story);

	public void onStoryShare(View item, StoryData story);

	public void onStoryFavorite(View item, StoryData story);

	public void onStoryDelete(View item, StoryData story);

	public void onStoryDownload(View item, StoryData story);
}
