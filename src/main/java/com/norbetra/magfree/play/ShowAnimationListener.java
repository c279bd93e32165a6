/*
 * Listener for the ghostView's opening animation. On start the ghost is shown; on end its image is
 * copied into the pager's first page (the last child for "R"), the ghost is resized to cover that
 * page, and ShowAnimationRunnable is posted to fade the ghost out with the stored AlphaAnimation.
 */
package com.norbetra.magfree.play;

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

import com.galleren.MultiImageView;
import com.norbetra.util.Logger;

class ShowAnimationListener implements Animation.AnimationListener {
	final ImageOnlineReader2 reader;
	final Rect rect;
	final AlphaAnimation animation;
	ShowAnimationListener(ImageOnlineReader2 reader, Rect rect, AlphaAnimation animation){
		this.reader = reader;
		this.rect = rect;
		this.animation = animation;
	}
	public void onAnimationStart(Animation anim) {
		Logger.debug("MagV", "showAnimation start");
                    reader.ghostView.setVisibility(View.VISIBLE);
	}    	
    public void onAnimationRepeat(Animation anim) {
    }    	
	public void onAnimationEnd(Animation anim) {
        int index = 0;
        if(reader.bookType.equals("R")){
        	// For "R" books the first page is the pager's last child.
        	index = reader.pager.getChildCount() - 1;
        }
        MultiImageView mv = (MultiImageView)reader.pager.getChildAt(index);
        if(ImageOnlineReader2.orientation == Configuration.ORIENTATION_PORTRAIT){
        	// Portrait has one page per screen, so the ghost's drawable is used directly.
        	mv.setImageDrawable(reader.ghostView.getDrawable());
        }else{
        	Drawable drawable = reader.ghostView.getDrawable();            	            	            	
	        // Landscape pairs the page with a blank ALPHA_8 bitmap of the same intrinsic size, so
	        // both halves match.
	        Bitmap bitmapOrg = Bitmap.createBitmap(drawable.getIntrinsicWidth() , drawable.getIntrinsicHeight(), Bitmap.Config.ALPHA_8);
	        BitmapDrawable blank = new BitmapDrawable(reader.getResources(), bitmapOrg);  
	        // "L" puts the page on the left and the blank on the right; any other type flips them.
	        if(reader.bookType.equals("L")){
	        	mv.setImageDrawable(drawable, blank);
	        }else{
	        	mv.setImageDrawable(blank, drawable);
	        }
        }
        
        reader.pager.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)reader.ghostView.getLayoutParams();
        // Portrait: the ghost fills the parent.
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        if(ImageOnlineReader2.orientation != Configuration.ORIENTATION_PORTRAIT){
        	// Landscape: the ghost is rect's width and touches the centre line, ending there for
        	// non-"R" or starting there for "R"; pagerWidth 1200 and width 500 give left margin
        	// 100 or 600.
        	params.width = rect.right - rect.left;
        	params.setMargins(reader.pagerWidth / 2-params.width, 0, 0, 0);
            if(reader.bookType.equals("R")){
                params.setMargins(reader.pagerWidth / 2, 0, 0, 0);
            }
        }
        reader.ghostView.setLayoutParams(params);
        reader.ghostView.clearAnimation();
        // The fade-out is posted rather than started here, so it begins after this callback
        // returns.
        new Handler().post(new ShowAnimationRunnable(this));
	}	
}
