/*
 * Extends ScrollView to call a ScrollListener once a fast scroll comes to rest. A fling, or a step
 * larger than 10 pixels, marks it as flinging. The end is reported when a step under 10 pixels
 * arrives, the view can scroll no further in that direction, or 100 ms pass with no scroll change.
 */
package com.galleren;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MagVScrollView extends ScrollView {
    private ScrollListener endScrollListener;
    private boolean flinging;
    // a fast scroll whose last step was large sends no small step: it has ended once no step comes for a while
    private final Runnable scrollStopped = new Runnable() {
        public void run() {
            if(endScrollListener != null)
                endScrollListener.onScroll(MagVScrollView.this);
            flinging = false;
        }
    };
    
	public MagVScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public MagVScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MagVScrollView(Context context) {
		super(context);
	}
	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
		this.flinging = true;
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Each scroll step restarts the 100 ms quiet timer.
		removeCallbacks(this.scrollStopped);
		if(!this.flinging) {
			if(Math.abs(t - oldt) > 10)
				this.flinging = true;
		} else {
			// The step's sign gives the direction to test, so a downward step of 30 pixels at the
			// bottom ends the fling at once.
			if(Math.abs(t - oldt) < 10 || !canScrollVertically(t - oldt)) {
				if(this.endScrollListener != null)
					this.endScrollListener.onScroll(this);
				this.flinging = false;
			}
		}
		if(this.flinging)
			postDelayed(this.scrollStopped, 100);
	}
	public void setOnEndScrollListener(ScrollListener l) {
		this.endScrollListener = l;
	}
}
