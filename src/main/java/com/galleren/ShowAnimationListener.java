/*
 * Handles the show animation of the reader's ghost view. On start the ghost becomes visible. On
 * end the ghost image is copied into the first page view, the pager is revealed, the ghost is
 * resized over that page, and a ShowCheckRunnable is posted to hide or fade the ghost once a page
 * has loaded.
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

class ShowAnimationListener implements Animation.AnimationListener {
	final ImageOnlineReader2 reader;
	final Rect viewRect;
	final AlphaAnimation fadeAnimation;
	
	ShowAnimationListener(ImageOnlineReader2 reader, Rect viewRect, AlphaAnimation fadeAnimation) {
		this.reader = reader;
		this.viewRect = viewRect;
		this.fadeAnimation = fadeAnimation;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// For R books the first page is the pager's last child, matching the reversed numbering in
		// PageSelectListener.
		int index = 0;
		if(reader.bookType.equals("R")) {
			index = this.reader.pager.getChildCount() - 1;
		}
		
		MultiImageView  iv = (MultiImageView) reader.pager.getChildAt(index);
		
		if(ImageOnlineReader2.orientation == Configuration.ORIENTATION_PORTRAIT){
			iv.setImageDrawable(this.reader.ghostView.getDrawable());
		} else {
			// In landscape a view holds two pages: an L book puts the ghost image on the left and
			// the blank on the right, and an R book does the reverse.
			Drawable ghostDrawable = this.reader.ghostView.getDrawable();
			// blank bitmap of the same size for the facing page
	        Bitmap blankBitmap = Bitmap.createBitmap(ghostDrawable.getIntrinsicWidth(), ghostDrawable.getIntrinsicHeight(),Bitmap.Config.ALPHA_8);
	        BitmapDrawable backgroundDraw = new BitmapDrawable(this.reader.getResources(), blankBitmap);
	        
	        if(this.reader.bookType.equals("L")) {
	        	iv.setImageDrawable(ghostDrawable, backgroundDraw);
	        } else {
	        	iv.setImageDrawable(backgroundDraw, ghostDrawable);
	        }
		}
		
		this.reader.pager.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reader.ghostView.getLayoutParams();
		
		params.height = RelativeLayout.LayoutParams.FILL_PARENT;
		params.width = RelativeLayout.LayoutParams.FILL_PARENT;
		
		// In landscape the ghost covers one half of the pager. Its left margin puts its right edge
		// at the pager centre, or for R its left edge, so with pagerWidth 1200 and width 500, L
		// spans 100–600 and R spans 600–1100.
		if(ImageOnlineReader2.orientation != Configuration.ORIENTATION_PORTRAIT) {
			params.width = viewRect.right - viewRect.left;
		
			params.setMargins(reader.pagerWidth/2 - params.width, 0, 0, 0);
			
			if(reader.bookType.equals("R")) {
				params.setMargins(reader.pagerWidth/2, 0, 0, 0);
			}
		}

		reader.ghostView.setLayoutParams(params);
		
		reader.ghostView.clearAnimation();
		// new Handler() binds to the current thread's looper, so the check runs after this
		// callback returns.
		new Handler().post(new ShowCheckRunnable(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Logger.debug("MagV", "showAnimation start");
		reader.ghostView.setVisibility(View.VISIBLE);
	}
}
