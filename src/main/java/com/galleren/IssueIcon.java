/*
 * Draws and controls one issue tile in a list, keeping two separate values: state for the icon
 * image load and status for the issue content download. Unless status is READY the icon is drawn
 * through grayFilter, with badges, a progress bar and a status label on top, or a cancel mark in
 * edit mode; the first draw with an issue name queues the tile once in IssueQueue. Progress
 * arrives by broadcast, matched by ISSUE_ID, through a receiver registered on attach only when not
 * downloaded and dropped on detach. Clicks and setContentView pass events on to an
 * ItemActionListener.
 */
package com.galleren;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import com.norbetra.util.Logger;

import java.io.File;

public class IssueIcon extends ImageButton implements View.OnClickListener {
	/** the log tag of this view */
	static final String TAG = IssueIcon.class.getSimpleName();

	public IssueItem issue;
	Handler handler;//progress handler

	/**
	 * values for state, which tracks the icon load started by startDownload
	 */
	public static int STATE_IDLE = 0;
	public static int STATE_DOWNLOADING = 1;
	public static int STATE_DOWNLOADED = 2;
	public int state;

	/**
	 * values for status, which tracks the issue content and drives onDraw and setContentView
	 */
	public static int STATUS_NOT_DOWNLOADED = 0;
	public static int STATUS_DOWNLOADING = 1;
	public static int STATUS_READY = 2;
	public int status;

	private boolean editable;
	private ItemActionListener issueListener;
	
	private ColorMatrixColorFilter grayFilter;
	private Bitmap trialBadge;
	private Bitmap newBadge;
	private int progressBarWidth;
	private int progressBarLeft;
	private Rect textBounds = new Rect();
	private boolean iconLoaded;
	private boolean trial;
	private boolean receiverRegistered;
	
	/**
	 * one Paint shared by every icon; onDraw resets it before each use
	 */
	private static Paint paint = new Paint();
	// the broadcast receiver for download progress updating
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// the issue id is compared as a string with the ISSUE_ID extra; a missing PROGRESS
			// extra keeps the old value
			if (issue != null && String.valueOf(issue.itemId).equals(intent.getStringExtra("ISSUE_ID"))) {
				progress = intent.getIntExtra("PROGRESS", progress);
				invalidate();
			}
		}
	};

	private int badgeMode = 0;
	
	boolean pressed;
	/**
	 * percent from 0 to 100; a negative value hides the bar and shows the waiting label
	 */
	int progress;
	
	private IssueIconDownloadTask loadTask;
	IssueZipDownloadTask downloadTask;
	Runnable startTask, stopTask;//runnable in handler

	@SuppressLint("NewApi")
	public void startDownload() {
		// on any exception while starting, state goes back to idle and the task reference is
		// dropped
		state = STATE_DOWNLOADING;

		try{
			loadTask = new IssueIconDownloadTask(this);
			// for above API 11, use the executor with multithreading
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				loadTask.execute(issue.itemName);
			} else {
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issue.itemName);
			}
		}catch(Exception e){
			state = STATE_IDLE;
			loadTask = null;
			e.printStackTrace();
		}
	}

	public void cancelDownload() {
		if (loadTask != null) {
			// cancels with interruption and returns to idle
			loadTask.cancel(true);
			loadTask = null;
		}
		state = STATE_IDLE;
	}

	public void setTrial(boolean trial) {
		this.trial = trial;
	}

	public void setEditable(boolean value) {
		editable = value;
		// entering edit mode during a download marks the task paused, cancels it and resets
		// status, so the tile then shows the stop label with its last progress
		if (editable && status == STATUS_DOWNLOADING) {
			if (downloadTask != null) {
				downloadTask.paused = true;
				downloadTask.cancel(true);
				downloadTask = null;
			}
			status = STATUS_NOT_DOWNLOADED;
		}
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// only READY draws the icon plainly; any other status draws it in a layer filtered by
		// grayFilter
		if (status == STATUS_READY) {
			super.onDraw(canvas);
		}else {
			paint.reset();
			paint.setColorFilter(grayFilter);
			canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG);
			super.onDraw(canvas);
			canvas.restore();
		}
		
		// trial badge goes in the bottom-right corner inside the padding, only when badgeMode is 3
		// and the issue is a trial
		if (badgeMode == 3) {
			// draw the trial badge if needed
			if (trial) canvas.drawBitmap(trialBadge, 
					getWidth() - trialBadge.getWidth() - getPaddingRight(), 
					getHeight() - trialBadge.getHeight() - getPaddingBottom(), 
					null);
		}
		// draw the new badge if needed
		if (issue != null && issue.downloaded) canvas.drawBitmap(newBadge, getWidth() - newBadge.getWidth() - getPaddingRight() - 5, 
				getPaddingTop() + 5, 
				null);
		
		if( issue != null && issue.itemName != null && !iconLoaded ){
			// queue the icon for loading once
			iconLoaded = true;
			IssueQueue.add(this);
		}
		// edit mode shows the cancel mark top-right; otherwise the overlay is drawn only when
		// status is not READY
		if (editable) {
			BitmapDrawable cancel = ((BitmapDrawable) getResources().getDrawable(DrawableIds.cancel));
			canvas.drawBitmap(cancel.getBitmap(), getWidth() - cancel.getBitmap().getWidth() - 5, 5, null);
		} else {
			paint.reset();
			if (status != STATUS_READY) {
				// bar spans 4/5 of the width less right padding, inset by 1/10, e.g. width 200
				// with no padding gives a 160 px bar starting at 20
				progressBarWidth = (getWidth() - getPaddingRight()) / 5 * 4;
				progressBarLeft = (getWidth() - getPaddingRight()) / 5 / 2;
				float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
				float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
				String text = "";
				
				if (progress > - 1) {
					paint.setShadowLayer(2, 2, 2, 0x99000000);
					paint.setColor(Color.GRAY);
					// grey track 16 dp tall, 8 dp above the bottom padding; the blue fill scales
					// by progress, e.g. 50 fills 80 of 160 px
					canvas.drawRect(progressBarLeft, getHeight() - getPaddingBottom() - margin, progressBarLeft + progressBarWidth, getHeight() - getPaddingBottom() - margin - height, paint);
					paint.setColor(Color.BLUE);
					canvas.drawRect(progressBarLeft, getHeight() - getPaddingBottom() - margin,  progressBarLeft + progressBarWidth * progress / 100, getHeight() - getPaddingBottom() - margin - height, paint);
					paint.reset();
					
					String progressText = progress + "%";
				    paint.setAntiAlias(true);
				    
					
				    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
				    
				    paint.getTextBounds(progressText, 0, progressText.length(), textBounds);
				    
				    paint.setColor(Color.WHITE);
				    paint.setShadowLayer(5, 5, 5, Color.LTGRAY);
				    // percent text centred across the view and vertically within the bar
				    canvas.drawText(progressText, 0, progressText.length(), (getWidth() - getPaddingRight() - textBounds.right) / 2, 
				    			getHeight() - getPaddingBottom() - (margin + height) + (height - (textBounds.bottom - textBounds.top)) / 2 + (textBounds.bottom - textBounds.top), 
				    			paint);
					paint.reset();
					
					if (status == STATUS_DOWNLOADING) {
						// 99 percent while downloading shows the unzipping label; any other
						// non-downloading status with progress shows the stop label
						text = progress == 99 ? getResources().getString(StringIds.lbl_unziping) : getResources().getString(StringIds.lbl_downloading);
					} else {
						text = getResources().getString(StringIds.lbl_stop);
					}
				} else {
					text = getResources().getString(StringIds.lbl_waiting);
				}
			    
				paint.setAntiAlias(true);
			    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
			    
			    paint.getTextBounds(text, 0, text.length(), textBounds);
			    
			    
			    paint.setColor(Color.WHITE);
			    paint.setShadowLayer(2, 2, 2, Color.BLACK);
			    // status label is drawn around the middle of the tile
			    canvas.drawText(text, 0, text.length(), (getWidth() - getPaddingRight() - textBounds.right) / 2, 
								    (getHeight() - getPaddingBottom() - textBounds.bottom) / 2, 
								    paint);
			}
		} 
	}

	@Override
	public void onClick(View v) {
		// nothing happens without a listener; edit mode reports a long click instead of a click
		if( issueListener != null ){
			if (editable){
				issueListener.onItemLongClick(this, issue);
			} else {
				Logger.log(TAG,"onIssueClick");
				issueListener.onItemClick(this,issue);
			}
		}
	}

	public void setContentView() {
		// issue directory is appDir plus the item id
		File floder = new File(AppConfig.appDir, String.valueOf(issue.itemId));
		Logger.log(TAG, "status=" + status + ", floder=" + floder.exists());
		// a READY issue without its directory falls through to the last branch and is reset to not
		// downloaded
		if ( floder.exists() && floder.isDirectory() && status == STATUS_READY ) {
			if (issueListener != null) issueListener.onItemSelected(issue);
		} else if (status == STATUS_NOT_DOWNLOADED) {
			invalidate();
			if (issueListener != null)
				issueListener.onItemChecked(issue, false);
		} else if (status == STATUS_DOWNLOADING) {
			// a download at 100 percent is not reported as checked
			if( progress != 100 ){
				if (issueListener != null)
					issueListener.onItemChecked(issue, true);
			}
		} else {
			status = STATUS_NOT_DOWNLOADED;
			invalidate();
			if (issueListener != null)
				issueListener.onItemChecked(issue, false);
		}
	}

	public void setOnIssueListener(ItemActionListener listener) {
		issueListener = listener;
		// a not-downloaded issue is reported to the new listener at once
		if( status == STATUS_NOT_DOWNLOADED ){
			if( issueListener != null )
				issueListener.onItemChecked(issue, false);
		}
	}

	/**
	 * To register the progress reciever after the view has attached to its parent view
	 */
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// tiles attached while downloading or ready get no receiver here; registerProgressReceiver
		// can still be called directly
		if(status == STATUS_NOT_DOWNLOADED){
			registerProgressReceiver();
		}
	}

	/**
	 * To unregister the progress reciever before view detached from its parent view
	 */
	@Override
	protected void onDetachedFromWindow(){
		unregisterProgressReceiver();
		// detaching also cancels any running content download
		if (downloadTask != null) {
			downloadTask.cancel(true);
			downloadTask = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * To register the broadcast reciever for this item
	 */
	public void registerProgressReceiver() {
		// the flag makes repeated register or unregister calls no-ops; onReceive runs on handler's
		// thread, or the main thread when handler is null
		if(!receiverRegistered){
			receiverRegistered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.norbetra.UPDATE_PROGRESS");
			getContext().registerReceiver(progressReceiver, filter, null, handler);
		}
	}

	/**
	 * To unregister the broadcast receiver for this item
	 */
	public void unregisterProgressReceiver(){
		if(receiverRegistered){
			getContext().unregisterReceiver(progressReceiver);
			receiverRegistered = false;
		}
	}

	public IssueIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		// only the new badge is decoded here
		newBadge = BitmapFactory.decodeResource(getResources(), DrawableIds.badge_new);
	}

	
}
