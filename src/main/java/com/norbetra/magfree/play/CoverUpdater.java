/*
 * Shows a channel view's cached cover on its handler. It looks up the file named by the MD5 of the
 * first image URL, decodes it at the view's size and moves the view's state forward. A decoded
 * cover is set on coverView with a slide-in from a random side. A missing or undecodable file puts
 * the view back to MODE_NORMAL.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.util.Random;

/**
 * Runnable for update the ImageView to new cover.
 */
class CoverUpdater implements Runnable {

	final ChannelView view;

	CoverUpdater(ChannelView view) {
		this.view = view;
	}

	@Override
	public void run() {
		
		AppUtils.log("ChannelView", "updateCover");
		final String fileUrl = AppUtils.md5(view.channelData.imageUrls[0]);
		final File file = new File(com.galleren.AppConfig.cacheDir, fileUrl);
		if(file.exists()) {
			
			AppUtils.log("ChannelView", "updateCover > file exists");
			AppUtils.log("ChannelView", "updateCover > file = "+file.getAbsolutePath());
			final Bitmap image = AppUtils.loadBitmap(file.getName(), view.getWidth(), view.getHeight());
			if(image == null) {
				// Deleting a file that will not decode and resetting to MODE_NORMAL lets ViewQueue
				// start a fresh download on a later tick.
				file.delete();
				view.state = ChannelView.MODE_NORMAL;
			}
			else {
				AppUtils.log("ChannelView", "updateCover > set bitmap");
				// MODE_COVER_UPDATED is the state ViewQueue waits for before dropping the view
				// from its queue.
				view.state = ChannelView.MODE_COVER_UPDATED;
				view.coverView.setImageBitmap(image);
				float fx, fy;
				Random random = new Random();
				int rand = random.nextInt();
				// Java remainders keep the sign of the dividend, so a negative value gives -1 to
				// -3 and falls to the default, sliding up from below like case 0.
				switch(rand % 4) {
				case 0: fx = 0; fy = 1; break;
				case 1: fx = 0; fy = -1; break;
				case 2: fx = 1; fy = 0; break;
				case 3: fx = -1; fy = 0; break;
				default: fx = 0; fy = 1; break;
				}
				// Offsets are fractions of the view's own size: 1 starts the cover one full width
				// or height away, and it ends in its place.
				final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fx, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fy, Animation.RELATIVE_TO_SELF, 0);
				animation.setDuration(300);
				animation.setStartOffset(300);
				view.coverView.startAnimation(animation);
			}
		}
		else {
			AppUtils.log("ChannelView", "updateCover > file not exists");
			view.state = ChannelView.MODE_NORMAL;
		}
	}
}
