/*
 * A package tile that tracks the download of the package's image in loadState.
 */
package com.galleren;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

// A package's tile: only what IssueQueue and ImageDownloadTask use (nothing creates one).
public class PackageView extends LinearLayout {
	public static int STATE_IDLE = 0;
	public static int STATE_LOADING = 1;
	public static int STATE_LOADED = 2;
	public int loadState;
	final Handler handler = new Handler();
	Runnable refreshRunnable;
	private PackageData data;
	private ImageDownloadTask loadTask;

	public PackageView(Context context, PackageData data) {
		super(context);
		this.data = data;
	}

	/**
	 * Marks the tile loading and fetches data.imageUrl on an ImageDownloadTask.
	 */
	public void startDownload() {
		this.loadState = STATE_LOADING;
		this.loadTask = new ImageDownloadTask(this);
		this.loadTask.execute(data.imageUrl);
	}

	/**
	 * Cancels any running task and always returns to STATE_IDLE, even if nothing was loading.
	 */
	public void stopDownload() {
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		this.loadState = STATE_IDLE;
	}
}
