/*
 * A VideoView that, once setVideoSize has been given a positive width and height, measures itself
 * to fit the video inside its current bounds while keeping the video's aspect ratio; until then it
 * measures as a plain VideoView.
 */
package com.norbetra.magfree.play;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AspectRatioVideoView extends VideoView {

    private int videoWidth = 0;
	private int videoHeight = 0;

	public AspectRatioVideoView(Context context) {
		this(context, null);
	}

	public AspectRatioVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioVideoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if ( videoWidth > 0 && videoHeight > 0) {
			int width = videoWidth;
			int height = videoHeight;

			// Uses the size from the previous layout, not the measure specs. For a 1280x720 video
			// in a 1080x1920 view, ratioH is 0.375 and ratioW about 1.19, so both sides are
			// divided by ratioW, giving about 1080 by 608.
			int parentHeight = getHeight();
	        int parentWidth = getWidth();
	        float ratioH = (float)videoHeight / (float)parentHeight;
	        float ratioW = (float)videoWidth / (float)parentWidth;
	        if (ratioH > ratioW) {
	            height = (int) Math.ceil((float) videoHeight / ratioH);
	            width = (int) Math.ceil((float) videoWidth / ratioH);
	        } else {
	            height = (int) Math.ceil((float)videoHeight / ratioW);
	            width = (int) Math.ceil((float)videoWidth / ratioW);
	        }
	        setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void setVideoSize(int width, int height) {
	    videoWidth = width;
	    videoHeight = height;

	    getHolder().setFixedSize(width, height);  //holder에서도 새로운 사이즈를 알리고, 비디오뷰 리프레쉬
	    // requestLayout runs onMeasure again so the new ratio takes effect.
	    requestLayout();
	    
	    invalidate();
	}

}
