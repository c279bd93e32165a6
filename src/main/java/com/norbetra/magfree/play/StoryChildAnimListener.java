/*
 * Animates rows as they are added to the StoryActivity list. When the added child is the last
 * visible row and sits at position 0 or 1, it slides up into place while fading in from
 * transparent. Removing a child does nothing.
 */
package com.norbetra.magfree.play;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class StoryChildAnimListener implements ViewGroup.OnHierarchyChangeListener
{
	final StoryActivity activity;
	
	StoryChildAnimListener(StoryActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onChildViewAdded(View parent, View child)
	{
		int position = activity.listView.getPositionForView(child);
		
		if(position == activity.listView.getLastVisiblePosition())
		{
			// Only positions 0 and 1 animate. Duration grows by 100 ms per position, so row 0
			// takes 350 ms and row 1 takes 450 ms.
			if(position<2)
			{
				int duration = 350 + position*100;
				
		        AnimationSet set = new AnimationSet(true);
	
	            // The Y offset goes from 1.0 to 0.0 of the child's own height, so the row starts
	            // one height lower and ends in place; X does not move.
	            TranslateAnimation translate = new TranslateAnimation(
	                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
	                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
	                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
	                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
	
	            
	            translate.setInterpolator(new AccelerateDecelerateInterpolator());
	            translate.setDuration(duration);
	            set.addAnimation(translate);
	
	            
	            // The fade runs for the same duration as the slide, so both finish together.
	            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
	            animation.setDuration(duration);
	            set.addAnimation(animation);
	
	            child.startAnimation(set);			
			}
		}
	}
	
	@Override
	public void onChildViewRemoved(View parent, View child)
	{
	}

}
