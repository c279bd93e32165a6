/*
 * Builds an issue tile in code: the constructor inflates issue_item_1 into the view, finds its
 * children, shows a cover already cached on disk, and can check whether the issue's content exists
 * to choose between done and waiting. updateProgress turns a progress value into status, label and
 * bar changes, and posts a redraw on the view's own Handler. At 100 percent it marks the issue
 * done and posts hideRunnable 200 ms later. A ProgressReceiver is registered on that Handler while
 * the view is waiting or downloading, or when setContentView queues the issue again. Taps go to an
 * IssueActionHandler as item or long clicks depending on delete mode.
 */
package com.galleren;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.secure.SecurityUtils;
import com.norbetra.util.Logger;

import java.io.File;

public class IssueView3 extends LinearLayout implements View.OnClickListener {
	public static int STATE_IDLE = 0;
	public static int STATE_LOADING = 1;
	public static int STATE_LOADED = 2;
	/**
	 * Set to 0 by the constructor; 2 means delete mode, where taps and progress labels behave
	 * differently.
	 */
	private int clickMode;
	IssueActionHandler listener;
	private CoverImageLoadTask loadTask;
	public int loadState;
	
	// status
	public static int STATUS_WAITING = 0;
	public static int STATUS_DOWNLOADING = 1;
	public static int STATUS_STOPPED = 2;
	public static int STATUS_DONE = 3;
	public int status;
	
	private TextView  hotView;

	private int dailyCount;
	/**
	 * Created in the constructor on the constructing thread's looper; it runs refreshRunnable and
	 * hideRunnable and schedules the progress receiver.
	 */
	final Handler handler;
	private boolean imageRequested;
	private boolean trial;
	private boolean receiverBound;
	/**
	 * Tag icons indexed by issue.type - 1, so only types 1 to 4 have one.
	 */
	private int[] dlCountIcons;
	
	/**
	 * Posted 200 ms after the bar reaches 100.
	 */
	final Runnable hideRunnable;
	/**
	 * Posted after every progress update to redraw the tile.
	 */
	final Runnable refreshRunnable;
	private View.OnClickListener deleteClickListener;
	
	ImageView coverView;
    IssueData issue;
    ProgressBar progressBar;
    public TextView statusText;
    ImageView maskView;

	private ImageButton deleteButton;
	private ImageView trialView;
	private ImageView tagView;
	private ImageView typeView;
	
	private final BroadcastReceiver progressReceiver;
	
	public void setOnIssueListener(IssueActionHandler cb) {
		this.listener = cb;
	}
	
	public void setDeleteMode(boolean visible) {
		// True sets clickMode 2, which makes taps long clicks and makes updateProgress show the
		// stop label.
		this.clickMode = visible ? 2 : 1;
		this.deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		if(visible) {
            statusText.setText(StringIds.lbl_stop);
		}
	}
	
	/**
	 * Acts on a tap by status, as the other tiles do, but a re-queued issue also starts listening
	 * for progress at once.
	 */
	public void setContentView() {
		File dir = new File(AppConfig.appDir, String.valueOf(this.issue.id));
		if(this.issue.zipUrl != null && this.issue.zipUrl.endsWith(".pdf")) // PDF File
		    dir = new File(AppConfig.appDir, this.issue.id + ".pdf");
			
		Logger.log("IssueView2", "status="+this.status+", floder="+dir.exists());
		// A finished issue opens only if its folder, or its id.pdf file for PDF issues, exists;
		// otherwise the final branch queues it again.
		if(dir.exists() && this.status == STATUS_DONE) {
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
					this.status = STATUS_STOPPED;
					this.listener.onIssueStateChanged(this.issue, true);
				}
			}
		} else {
			this.status = STATUS_WAITING;
			// bindReceiver ignores the call if the receiver is already bound, so repeated taps do
			// not register it twice.
			bindReceiver();
			if(this.listener != null) {
				statusText.setText(StringIds.lbl_downloading);
				this.listener.onIssueStateChanged(this.issue, false);
			}
		}
	}
	
    public void setTrial(boolean trial) {
        if (trial != this.trial) {
            this.trialView.setVisibility(trial ? View.VISIBLE : View.GONE);
            this.trial = trial;
        }
    }
    
    /**
     * Zero hides the label with GONE, freeing its space; above zero it shows while the count is at
     * most dailyLimit, e.g. limit 3 with count 4 hides it.
     */
    public void setDailyCount(int count) {
        this.dailyCount = count;
        if(this.dailyCount == 0) {
            hotView.setVisibility(View.GONE);
        } else {
            hotView.setVisibility((this.issue.dailyLimit < this.dailyCount) ? View.INVISIBLE : View.VISIBLE);   
        }
    }

	/**
	 * Fields are set before inflation because the helpers made from this view and the visibility
	 * calls below read them. With checkFolder false the issue stays STATUS_DONE without any disk
	 * check.
	 */
	public IssueView3(Context context, IssueData issue, boolean checkFolder) {
		super(context);
		this.clickMode = 0;
		this.loadState = STATE_IDLE;
		// Starts as done; only the checkFolder test below can move it to waiting.
		this.status = STATUS_DONE;
		this.handler = new Handler();
		this.receiverBound = false;
		this.dailyCount = 0;
		this.imageRequested = false;
		this.trial = false;
		this.dlCountIcons = new int[] {
			DrawableIds.icon_dlcount1,
			DrawableIds.icon_dlcount2,
			DrawableIds.icon_dlcount3,
			DrawableIds.icon_dlcount4,
		};
		
		// Each helper gets this view and is created once, then reused for every post and
		// registration.
		this.hideRunnable = new CoverLoadRunnable(this);
		this.refreshRunnable = new InvalidateRunnable(this);
        this.progressReceiver = new ProgressReceiver(this);
		
		this.deleteClickListener = new IssueViewClickListener(this);
		
		this.issue = issue;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views to this LinearLayout and
		// returns it, so the lookups below search the tile.
		View convertView = inflater.inflate(LayoutIds.issue_item_1, this);
		
		this.typeView = (ImageView)convertView.findViewById(ViewIds.iv_type);
		this.tagView = (ImageView)convertView.findViewById(ViewIds.iv_tag);
		this.coverView = (ImageView) convertView.findViewById(ViewIds.iv_cover);
		this.trialView = (ImageView)convertView.findViewById(ViewIds.iv_trial);
		this.maskView = (ImageView) convertView.findViewById(ViewIds.mask);
		this.statusText = (TextView) convertView.findViewById(ViewIds.tv_msg);
		this.hotView = (TextView) convertView.findViewById(ViewIds.tv_hot);
		this.progressBar = (ProgressBar) convertView.findViewById(ViewIds.progress);
		this.deleteButton = (ImageButton) convertView.findViewById(ViewIds.btn_delete);
		
		this.typeView.setVisibility(View.INVISIBLE);
		// Replaced by the dlCountIcons check below, which also hides the tag for types with no
		// icon.
		this.tagView.setVisibility(issue.type == 0 ? View.GONE : View.VISIBLE);
		this.statusText.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
		this.progressBar.setProgress(0);
		this.trialView.setVisibility((this.trial ? View.VISIBLE : View.GONE));
		this.maskView.setVisibility(View.GONE);
		this.deleteButton.setVisibility(this.clickMode == 2 ? View.VISIBLE : View.GONE);
		this.deleteButton.setOnClickListener(deleteClickListener);
		
		// Type 2 shows icon_dlcount2 at index 1; type 0, a negative type or a type of 5 or more
		// hides the tag.
		if(issue.type <= 0 || issue.type > dlCountIcons.length)
			tagView.setVisibility(View.GONE);
		else {
		    tagView.setImageResource(dlCountIcons[issue.type - 1]);
		    tagView.setVisibility(View.VISIBLE);
		}
		
		if(this.issue.id.equals("0"))
			this.coverView.setBackgroundDrawable(null);
		// The loading image stays until a cached bitmap or the cover task replaces it.
		this.coverView.setImageResource(DrawableIds.loading);
		
		if(this.issue.coverUrl != null) {
			// The cache file name is the MD5 of the cover URL after Logger.combine with an empty
			// prefix, or of the raw URL for file: URLs; the same name is passed to loadBitmap
			// below.
			String name = SecurityUtils.getMD5String(Logger.combine("", this.issue.coverUrl));
			if(this.issue.coverUrl.startsWith("file:"))
				name = SecurityUtils.getMD5String(this.issue.coverUrl);
			File file = new File(AppConfig.cacheDir, name);
			if(file.exists()) {
				// getWidth and getHeight are 0 during construction, before any layout pass.
				Bitmap b = Logger.loadBitmap(name, this.getWidth(), this.getHeight());
				if(b != null) {
					// Only a decoded bitmap sets STATE_LOADED; a failed decode leaves the
					// placeholder and idle state.
					this.loadState = STATE_LOADED;
					this.coverView.setImageBitmap(b);
				}
			}
		}
		
		if(checkFolder) {
			File dir = new File(AppConfig.appDir, String.valueOf(this.issue.id));
			// Content counts as present if the id folder, id.dat or id.pdf exists; only when all
			// three are missing does the tile show the mask, the waiting label and an empty bar.
			if((!dir.exists() || !dir.isDirectory())) {
				if(!(new File(AppConfig.appDir, this.issue.id+".dat")).exists() && !(new File(AppConfig.appDir, this.issue.id+".pdf")).exists()) {
					this.status = STATUS_WAITING;
					this.maskView.setVisibility(View.VISIBLE);
					this.statusText.setText(StringIds.lbl_waiting);
					this.statusText.setVisibility(View.VISIBLE);
					this.progressBar.setProgress(0);
					this.progressBar.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Only issues with a zip URL, or id 0 with a preview URL, get a tap listener.
		if(this.issue.zipUrl!=null)
			this.setOnClickListener(this);
		else if (this.issue.id.equals("0")) {
		    if (this.issue.previewUrl!=null)
		        this.setOnClickListener(this);
		}
		// A LinearLayout skips onDraw by default; enabling drawing lets onDraw queue the cover
		// request.
		this.setWillNotDraw(false);
	}
	
	/**
	 * A negative value only resets status to waiting and leaves label and bar alone. Otherwise the
	 * label is stop when stopped or in delete mode, unzipping when already downloading at 99, else
	 * downloading, which also sets status to downloading. For example, a first 99 from waiting
	 * shows downloading and a second 99 shows unzipping.
	 */
	final void updateProgress(int progress) {
		if(progress < 0)
			this.status = STATUS_WAITING;
		else {
		    int text;
		    if(this.status == STATUS_STOPPED || this.clickMode == 2) 
	            text = StringIds.lbl_stop;
	        else if(this.status == STATUS_DOWNLOADING && progress == 99)
	            text = StringIds.lbl_unziping; 
	        else {
	            text = StringIds.lbl_downloading;
	            this.status = STATUS_DOWNLOADING;
	        }
			statusText.setText(text);
			statusText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
		}
		
		handler.post(refreshRunnable);
		// Reads the bar, not the argument, so even a negative update marks the issue done if the
		// bar already shows 100.
		if(progressBar.getProgress() == 100) {
			this.status = STATUS_DONE;
			handler.postDelayed(hideRunnable, 200);
		}
	}
	
	@SuppressLint("NewApi")
	public void startDownload() {
		this.loadState = STATE_LOADING;
		try {
			this.loadTask = new CoverImageLoadTask(this);
			// From Honeycomb on, the thread-pool executor lets covers load in parallel instead of
			// on execute's serial queue.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				this.loadTask.execute(issue.coverUrl);
			else
				this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issue.coverUrl);
		} catch(Exception e) {
			// If starting fails, the view returns to idle with no task so a later call can retry.
			this.loadState = STATE_IDLE;
			this.loadTask = null;
			e.printStackTrace();
		}
	}
	
	public void stopDownload() {
		if(this.loadTask != null) {
			// cancel(true) may interrupt the task; state becomes idle even when no task was
			// running.
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		this.loadState = STATE_IDLE;
	}
	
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
	
	@Override 
	protected void onAttachedToWindow() { 
	    super.onAttachedToWindow(); 
        // Waiting and downloading views listen again when attached; done or stopped views do not.
        if(this.status == STATUS_WAITING || this.status == STATUS_DOWNLOADING){ 
            Logger.log("MagV", "onAttachedToWindow  -> bindReceiver");
            bindReceiver(); 
        }
	} 

	@Override
	protected void onDetachedFromWindow() { 
	    unbindReceiver(); 
	    super.onDetachedFromWindow();
	} 
	
	public void bindReceiver() { 
	    // The flag prevents a second registration when both attach and setContentView bind.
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
	
	@Override
	public void onClick(View v) {
		Logger.log("IssueView2", "onIssueClick");
		// A tap with no listener or issue does nothing.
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
