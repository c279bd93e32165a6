/*
 * Listens to the animation that reveals the reader's ghost view. When it ends, the cover image
 * goes to the pager's cover screen and the ghost view shrinks to the cover's place. It then posts
 * WaitForAnimationRunnable to finish the hand-over once a page has loaded.
 */
package com.galleren;

import com.norbetra.magfree.play.ImageOnlineReader2;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import com.norbetra.util.Logger;

class ShowPageAnimationListener implements Animation.AnimationListener {

	final ImageOnlineReader2 reader;
	final Rect rect;
	final AlphaAnimation animation;
	
	/**
	 * rect gives the cover width in landscape; showToPageAnimation is kept for
	 * WaitForAnimationRunnable to run on the ghost view later.
	 */
	ShowPageAnimationListener(ImageOnlineReader2 reader, Rect rect, AlphaAnimation showToPageAnimation) {
		this.reader = reader;
		this.rect = rect;
		this.animation = showToPageAnimation;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Logger.debug("MagV","showAnimation start");
		reader.ghostView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		int index = 0;
		// The cover screen is the first child, or the last for "R" books.
		if(reader.bookType.equals("R"))
			index = reader.pager.getChildCount() - 1;
		MultiImageView toView = (MultiImageView)reader.pager.getChildAt(index);
		if(ImageOnlineReader2.orientation == Configuration.ORIENTATION_PORTRAIT)
			toView.setImageDrawable(reader.ghostView.getDrawable());
		else
		{
			Drawable coverDrawable = reader.ghostView.getDrawable();
			// A landscape screen holds two pages, so the cover is paired with a blank ALPHA_8
			// bitmap of the same size: cover first for "L" books, second otherwise.
			Bitmap bitmap = Bitmap.createBitmap(coverDrawable.getIntrinsicWidth(), coverDrawable.getIntrinsicHeight(), Bitmap.Config.ALPHA_8);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(reader.getResources(), bitmap);
			if(reader.bookType.equals("L"))
				toView.setImageDrawable(coverDrawable, bitmapDrawable);
			else
				toView.setImageDrawable(bitmapDrawable, coverDrawable);
		}
		reader.pager.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) reader.ghostView.getLayoutParams();
		layoutParams.height = RelativeLayout.LayoutParams.FILL_PARENT;
		layoutParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
		// In landscape the ghost view takes the cover's width and sits just left of the pager's
		// center, or starts at the center for "R" books.
		if(ImageOnlineReader2.orientation != Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParams.width = rect.right - rect.left;
			layoutParams.setMargins(reader.pagerWidth / 2 - layoutParams.width, 0, 0, 0);
			if(reader.bookType.equals("R"))
				layoutParams.setMargins(reader.pagerWidth / 2, 0, 0, 0);
		}
		reader.ghostView.setLayoutParams(layoutParams);
		reader.ghostView.clearAnimation();
		// The runnable polls until the current page has loaded before hiding the ghost view.
		new Handler().post(new WaitForAnimationRunnable(this));
	}
}
