/*
 * Fills issue views into gallery shelves lazily. On every scroll or layout pass, it walks the rows
 * in R.id.ll_gallary. For each row that is on screen and whose inner container is still empty, it
 * asks the activity to add issue views for the CategoryData kept in the row's tag. It acts only
 * when AppConfig.mode is 1.
 */
package com.norbetra.magfree.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galleren.AppConfig;
import com.galleren.CategoryData;
import com.galleren.ScrollListener;

import java.util.ArrayList;

class GalleryScrollHandler implements ScrollListener, ViewTreeObserver.OnGlobalLayoutListener
{
	final MainMagV2 activity;
	
	GalleryScrollHandler(MainMagV2 activity)
	{
		this.activity=activity;
	}
	
	// the shelves on screen once laid out
	@Override
	public void onGlobalLayout()
	{
		// onScroll works from the activity's views rather than its argument, so layout passes can
		// call it with null.
		onScroll(null);
	}

	@Override
	public void onScroll(ScrollView scrollView) 
	{
		if(AppConfig.mode == 1)
		{
			SharedPreferences prefs = activity.getSharedPreferences(AppConfig.getPrefsName(), Context.MODE_PRIVATE);
			String mode = prefs.getString("area", "TW");
			ArrayList<CategoryData> items = null;
			// The "area" key is the one the area click listeners write. A missing or unknown area
			// falls back to the TW list.
			if(mode.equals("TW"))
			{
				items = activity.twCategories;
			}
			else if(mode.equals("CN"))
			{
				items = activity.cnCategories;
			}
			else if(mode.equals("HK"))
			{
				items = activity.hkCategories;
			}
			else
			{
				items = activity.twCategories;
			}
			
			
			LinearLayout ll = (LinearLayout)activity.findViewById(R.id.ll_gallary);
			int count = ll.getChildCount();
			Rect bounds = new Rect();
			int n = 0;
			for(int i=0; i< count;i++)
			{
				View v = ll.getChildAt(i);
				// getGlobalVisibleRect returns false for rows wholly off screen, so those rows
				// stay empty until they scroll into view.
				if(v.getGlobalVisibleRect(bounds))
				{
					ViewGroup g = (ViewGroup)v;
					// Issue views sit two levels down: the row, then its first child, then that
					// child's first child.
					ViewGroup child0 = (ViewGroup)g.getChildAt(0);
					
					if(child0!=null)
					{
						ViewGroup child1 = (ViewGroup)child0.getChildAt(0);
						
						
						if(child1!=null)
						{
							// fill only shelves that are visible and still empty
							if(child1.getChildCount()==0)
							{
								CategoryData category = (CategoryData)v.getTag();
								activity.addIssueViews(child1, category, 0);
								n++;
							}
						}
					}
				}
			}
		}
	}

}
