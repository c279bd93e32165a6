/*
 * Animates rows as the list view attaches them: a child that is the last visible row at position 0
 * or 1 slides up from one own height below while fading in. Unlike the accelerating variant, one
 * decelerate curve drives both the slide and the fade.
 */
package com.norbetra.magfree.play;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

class FadeSlideHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
	
	final MagzineActivity activity;
	
	FadeSlideHierarchyListener(MagzineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onChildViewAdded(View parent, View child) {
		int viewPos = activity.listView.getPositionForView(child);
		if (viewPos==activity.listView.getLastVisiblePosition() && viewPos<2) {
			// Position 0 runs 350 ms and position 1 runs 450 ms.
			int duration = viewPos*100+350;
			AnimationSet set = new AnimationSet(true);				
			Animation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, 1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);	
			translate.setDuration(duration);
			set.addAnimation(translate);					
				Animation alpha = new AlphaAnimation(0.0f, 1.0f);
			alpha.setDuration(duration);
			set.addAnimation(alpha);
			// Set on the whole set, this interpolator applies to the translation and the alpha
			// alike.
			set.setInterpolator(new DecelerateInterpolator());
			child.startAnimation(set);
		}				 
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		
	}
	
}
