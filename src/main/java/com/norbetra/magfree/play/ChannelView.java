/*
 * A grid tile showing one channel's title, background colour and, once available, its cover image.
 * Clicks are passed to a ChannelClickListener2 together with the channel data. state becomes
 * MODE_LOADING when loadCover starts a CoverDownloader2, returns to MODE_NORMAL if starting it
 * fails, and is set to MODE_COVER_UPDATED when a cached cover already exists or the channel id is
 * 9999. A cached cover is handled by posting coverRunnable on the view's handler rather than
 * during construction.
 */
package com.norbetra.magfree.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galleren.AppConfig;

import java.io.File;
import java.util.Random;

public class ChannelView extends FrameLayout implements View.OnClickListener {

    //Represent the state of ChannelView.
    public static int MODE_NORMAL = 0; //初始状态无数据
    public static int MODE_LOADING = 1; //设置好封面和标题,下载cover完成之前
    public static int MODE_COVER_UPDATED = 2; //已下载cover

    public static int LAYOUT_LARGE = 0;
    public static int LAYOUT_MEDIUM = 1;
    public static int LAYOUT_SMALL = 2;
    public static int LAYOUT_TINY = 3;
    
    public int state = MODE_NORMAL;
    public int layoutType = LAYOUT_TINY;
    
    ChannelData channelData;
    ImageView coverView;
    private ImageView iconView;
    private TextView titleView;
    private ChannelClickListener2 clickListener;
    private CoverDownloader2 coverTask;
    
    final Handler handler = new Handler();
    final Runnable coverRunnable = new CoverUpdater(this);
	
    public ChannelView(Context context, ChannelData channelData) {
        super(context);
        this.channelData = channelData;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.channel_item_view, this);
        coverView = (ImageView) root.findViewById(R.id.cover);
        
        iconView = (ImageView)root.findViewById(R.id.icon);
        titleView = (TextView)root.findViewById(R.id.channel_title);
        // The title is blanked, not hidden, when showTitle is false; bgColor must be a string
        // Color.parseColor accepts, or construction fails with IllegalArgumentException.
        titleView.setText(channelData.showTitle ? channelData.title : "");
        root.setBackgroundColor(Color.parseColor(channelData.bgColor));
        
        if(channelData.id == 9999) {
        	iconView.setImageResource(R.drawable.ic_mycollect);
        	state = ChannelView.MODE_COVER_UPDATED;
        }
        
        Animation promptAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,  Animation.RELATIVE_TO_SELF, 0.0f);
        
        if(this.channelData.imageUrls != null && this.channelData.imageUrls.length > 0) {
        	// The cache file name is the MD5 of the first image URL only; any other URLs in
        	// imageUrls play no part in the cache check.
        	String coverMd5 = AppUtils.md5(this.channelData.imageUrls[0]);
            File coverFile = new File(AppConfig.cacheDir, coverMd5);
            if(coverFile.exists()) {
                AppUtils.log("ChannelView", "create > updateCover");
                state = MODE_COVER_UPDATED;
                // The delay is random in 0 to 799 ms, and the runnable runs on the looper of the
                // thread that built the view.
                handler.postDelayed(coverRunnable, new Random().nextInt(800));
            }else{
                 AppUtils.log("ChannelView", "create > cover file not exists");               
            }
        }
        root.setOnClickListener(this);
       
        setWillNotDraw(false);
    }

    @Override
    public void onClick(View v) {
        AppUtils.log("ChannelView", "click");
        // With no listener set, the click is only logged.
        if(clickListener != null) {
            clickListener.onChannelClick(this, channelData);
        }
    }
    
    public ChannelData getChannelData() {
    	return channelData;
    }
    
    public void setOnChannelClickListener(ChannelClickListener2 l) {
        clickListener = l;
    }
    
	@SuppressLint("NewApi")
	public void loadCover() {

		// Set before the task starts, without checking the current state, so calling again starts
		// a second download.
		state = MODE_LOADING;
		try {
			coverTask = new CoverDownloader2(this);
			// From API 11 on, execute runs AsyncTasks one at a time, so the thread pool is used
			// there to let several tiles download covers in parallel.
			if (Build.VERSION.SDK_INT < 11) {
				coverTask.execute(channelData.imageUrls);
			} else {
				coverTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						channelData.imageUrls);
			}
		
		} catch (Exception e) {
			// If creating or starting the task throws, the tile reverts to MODE_NORMAL and drops
			// the task.
			state = MODE_NORMAL;
			coverTask = null;
			e.printStackTrace();
		}
	}
	
    public ImageView getIconView() {
    	return iconView;
    }

}
