/*
 * Shows one issue as a tile with progress, status, delete, trial and daily-count views, and
 * reports taps and state changes to an IssueActionCallback. Downloaded content is found as a
 * folder named by the issue id, or as a single id.pdf file when the zip URL ends in .pdf. The
 * issue whose id is 999999999 is handed to onIssueSelected on every tap outside delete mode,
 * whatever its status. The cover is fetched by a CoverImageTask, which the first draw queues
 * through IssueQueue. Progress broadcasts are received while the view is attached in waiting or
 * downloading status.
 */
package com.galleren;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.util.Logger;

import java.io.File;

public class IssueView2 extends LinearLayout implements View.OnClickListener {
	public static int STATE_IDLE = 0;
	public static int STATE_LOADING = 1;
	public static int STATE_LOADED = 2;
	/**
	 * Value 2 turns taps into long clicks; anything else gives item clicks.
	 */
	private int clickMode;
	private IssueActionCallback listener;
	private CoverImageTask loadTask;
	public int loadState;
	Handler handler;
	Runnable hideRunnable;
	Runnable updateRunnable;
	
	// status
	public static int STATUS_WAITING = 0;
	public static int STATUS_DOWNLOADING = 1;
	public static int STATUS_STOPPED = 2;
	public static int STATUS_DONE = 3;
	public int status;
	
	public void setOnIssueListener(IssueActionCallback cb) {
		this.listener = cb;
	}
	
	public IssueView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private IssueData issue;
	private ProgressBar progressBar;
	private ImageButton deleteButton;
	private ImageView trialView;
	private TextView  dailyCountView;
	public TextView statusText;
	private int dailyCount;
	
	public void setDeleteMode(boolean visible) {
		// The issue with id 999999999 keeps clickMode 1 in delete mode, so taps still open it,
		// even though its delete button is shown.
		this.clickMode = (visible && !"999999999".equals(this.issue.id)) ? 2 : 1;
		this.deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		if(visible) {
            // Entering delete mode relabels the status as stop; leaving it does not restore the
            // earlier label.
            statusText.setText(StringIds.lbl_stop);
		}
	}
	
	public void setContentView() {
		File dir = new File(AppConfig.appDir, String.valueOf(this.issue.id));
		// A PDF issue is one file, not a folder, which is why the check below tests only existence
		// and not isDirectory.
		if(this.issue.zipUrl != null && this.issue.zipUrl.endsWith(".pdf")) // PDF File
		    dir = new File(AppConfig.appDir, this.issue.id + ".pdf");
			
		Logger.log("IssueView2", "status="+this.status+", floder="+dir.exists());
		if(dir.exists() && this.status == STATUS_DONE) {
			if(this.listener != null)
				listener.onIssueSelected(this.issue);
	    } else if (this.issue.id.equals("999999999")) {
	        if(this.listener != null)
	            listener.onIssueSelected(this.issue);
		} else if(this.status == STATUS_WAITING) {
			if(this.listener != null) {
				statusText.setText(StringIds.lbl_waiting);
				this.listener.onIssueStateChanged(this.issue, false);
			}
		} else if(this.status == STATUS_DOWNLOADING) {
			// At exactly 100 the download counts as finished and the tap does nothing.
			if(this.progressBar.getProgress() != 100) {
				statusText.setText(StringIds.lbl_stop);
				if(this.listener != null) {
					// Status changes only when a listener exists, though the stop label is set
					// either way.
					this.status = STATUS_STOPPED;
					this.listener.onIssueStateChanged(this.issue, true);
				}
			}
		} else {
			// Reached for stopped issues and for finished ones whose content is missing; both are
			// queued again as waiting.
			this.status = STATUS_WAITING;
			if(this.listener != null) {
				statusText.setText(StringIds.lbl_downloading);
				this.listener.onIssueStateChanged(this.issue, false);
			}
		}
	}
	
	private boolean trial;
    public void setTrial(boolean trial) {
        if (trial != this.trial) {
            // A free issue never shows the trial badge. Only a change of the trial flag updates
            // the badge, so a later change to issue.free shows up only when trial flips.
            this.trialView.setVisibility((trial && !this.issue.free) ? View.VISIBLE : View.GONE);
            this.trial = trial;
        }
    }
    
    public void setDailyCount(int count) {
        this.dailyCount = count;
        // Zero hides the label but keeps its space. Above zero, the label shows while the count is
        // at most dailyLimit: with limit 5, a count of 5 shows it and 6 hides it.
        if(this.dailyCount == 0) {
            dailyCountView.setVisibility(View.INVISIBLE);
        } else {
            dailyCountView.setVisibility((this.issue.dailyLimit < this.dailyCount) ? View.INVISIBLE : View.VISIBLE);   
        }
    }
	
	@SuppressLint("NewApi")
	public void startDownload() {
		this.loadState = STATE_LOADING;
		try {
			this.loadTask = new CoverImageTask(this);
			// From Honeycomb on, the thread-pool executor lets several covers load at once instead
			// of on execute's serial queue.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				this.loadTask.execute(issue.coverUrl);
			else
				this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issue.coverUrl);
		} catch(Exception e) {
			// A failure to start leaves no task and idle state, so the download can be requested
			// again.
			this.loadState = STATE_IDLE;
			this.loadTask = null;
			e.printStackTrace();
		}
	}
	
	public void stopDownload() {
		if(this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		this.loadState = STATE_IDLE;
	}
	
	private boolean imageRequested = false;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(this.issue == null || this.issue.coverUrl == null) return;
		// Ensures the view is queued for its cover at most once, on the first draw that has a
		// cover URL.
		if(!this.imageRequested) {
			this.imageRequested = true;
				
		    // queue the cover image download
		    IssueQueue.add(this);
		}
	}
	
	private boolean receiverBound;
	@Override 
	protected void onAttachedToWindow() { 
	    super.onAttachedToWindow(); 
        // Both waiting and downloading views bind, so a view attached again mid-download keeps
        // receiving progress.
        if(this.status == STATUS_WAITING || this.status == STATUS_DOWNLOADING){ 
            Logger.log("MagV", "onAttachedToWindow  -> bindReceiver");
            bindReceiver(); 
        }
	} 

	@Override 
	protected void onDetachedFromWindow() { 
	    // Unregistering on detach stops broadcasts updating a view that is off screen; it does
	    // nothing if the receiver is not bound.
	    unbindReceiver(); 
	    super.onDetachedFromWindow();
	} 

	public void bindReceiver() { 
	    if(!receiverBound){ 
	    	receiverBound = true;

	    	IntentFilter filter= new IntentFilter(); 
	    	filter.addAction("com.norbetra.UPDATE_PROGRESS");
	        getContext().registerReceiver(progressReceiver, filter, null, handler); 
	        
	    } 

	} 

	public void unbindReceiver() { 
	    if(receiverBound) { 
	        getContext().unregisterReceiver(progressReceiver); 
	        receiverBound = false; 
	    } 
	} 
	
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose ISSUE_ID matches this issue move the bar; a missing PROGRESS
			// extra sets it to 0.
			if (issue != null && issue.id.equals(intent.getStringExtra("ISSUE_ID"))) {
				progressBar.setProgress(intent.getIntExtra("PROGRESS", 0));
				invalidate();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		Logger.log("IssueView2", "onIssueClick");
		// A tap before an issue or listener is set does nothing.
		if(this.listener != null && this.issue != null) {
		    if(this.clickMode == 2)
				this.listener.onIssueLongClick(this, this.issue);
			else {
                Logger.log("IssueView2", "onIssueClick");
                this.listener.onIssueItemClick(this, this.issue);
            }
		}
	}
}
