// Stand-in for the legacy Google AdMob SDK's com.google.ads.AdView, the banner that the ad-supported reader's layout
// (content_admod) holds: an empty view, no ad shows.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
