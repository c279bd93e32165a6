/*
 * Handles shelf events for issues. It opens an issue in the reader that suits its downloaded
 * files, starts or stops downloads through ZipDownloadService, opens issue info in mode 1, and
 * confirms deletion on long press. Each user action also sends an analytics event through the
 * activity's tracker.
 */
package com.norbetra.magfree.play;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.galleren.AppConfig;
import com.galleren.ImageReader2;
import com.galleren.IssueActionHandler;
import com.galleren.IssueData;
import com.galleren.IssueView3;
import com.galleren.MuPDFReader;
import com.galleren.VoiceReader;
import com.galleren.ZipDownloadService;
import com.norbetra.epub.EPubReader;
import com.norbetra.util.Logger;

import java.io.File;

class IssueActionListener implements IssueActionHandler
{
	final MainMagV2 activity;
	
	IssueActionListener(MainMagV2 activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onIssueSelected(IssueData issue)
	{
        // open issue in reader

        activity.analyticsTracker.sendEvent("ui_action", "button_press", "read", null);

        // If that reader is already in the task, the activities above it are cleared and it
        // receives the intent instead of being created again.
        Intent intent = new Intent(activity,readerFor(issue));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("ID", issue.id);
        intent.putExtra("TYPE", issue.bookType);
        intent.putExtra("FREE", issue.free);
        // Every issue opened from here is sent with trial 0 and paid true.
        intent.putExtra("TRIAL", 0);        
        intent.putExtra("PAID", true);
        
        activity.startActivity(intent);
    }
	
	// the reader for the package on the device: a PDF, an EPUB, pages with audio, or pages
	private Class readerFor(IssueData issue)
	{
		File dir = new File(AppConfig.appDir, issue.id);
		// The checks run in order. A PDF next to the folder wins over an EPUB container. The mp3
		// flag or an mp3list folder wins only over plain image pages, which are the fallback.
		if(new File(AppConfig.appDir, issue.id + ".pdf").exists())
			return MuPDFReader.class;
		if(new File(dir, "META-INF/container.xml").exists())
			return EPubReader.class;
		if(issue.mp3 || new File(dir, "mp3list").isDirectory())
			return VoiceReader.class;
		return ImageReader2.class;
	}
	

	@Override
	public void onIssueStateChanged(IssueData data, boolean isDeleteProgress) 
	{
		Logger.debug("MagVFree", "onIssueDownload");
		
		if(isDeleteProgress)
		{
			// FLAG 1 asks the service to stop, and STOP_ID carries the current time in
			// milliseconds.
			Intent intent = new Intent(activity, ZipDownloadService.class);
            intent.putExtra("FLAG", 1);
            intent.putExtra("STOP_ID",System.currentTimeMillis());
            activity.startService(intent);
		}
		else
		{
			Intent intent = new Intent(activity, ZipDownloadService.class);
			intent.putExtra("ISSUE_ID", data.id);
			
			String zipUrl = data.zipUrl;
			// When bufferSize is 4096, the h.zip file is requested: .../123.zip becomes
			// .../123h.zip, and .../123.pdf becomes .../123h.zip as well. String.replace changes
			// every match in the URL, not only the suffix.
			if(AppConfig.bufferSize == 4096)
			{
				zipUrl = zipUrl.replace(".zip", "h.zip"); 
				zipUrl = zipUrl.replace(".pdf", "h.zip");
			}
			
			Logger.debug("MagV", "zip -- > " + zipUrl);
			
			intent.putExtra("ISSUE_URL", zipUrl);
			intent.putExtra("FLAG", 0);
			activity.startService(intent);
		}
	}

	@Override
	public void onIssueItemClick(View holder, final IssueData data) 
	{
		// Only mode 1 reacts to a tap; other modes ignore it.
		switch(AppConfig.mode)
		{
		case 1:
			activity.analyticsTracker.sendEvent("ui_action", "button_press", "mag_info", null);
			activity.openIssue(data);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onIssueLongClick(View holder, final IssueData data) 
	{
		activity.analyticsTracker.sendEvent("ui_action", "button_press", "delete", null);

		
        final IssueView3 item = (IssueView3)holder;
        
        // The issue title fills the confirm message's format string. OK runs IssueDeleteListener,
        // while Cancel or the back key dismisses the dialog.
        final String xmsg = String.format(activity.getResources().getString(R.string.msg_title_delete_confirm), data.title);
        new AlertDialog.Builder(activity).setMessage(xmsg)
                .setPositiveButton(R.string.btn_ok, new IssueDeleteListener(activity, data))
                .setNegativeButton(R.string.btn_cancel, null)
                .setOnCancelListener(new DialogCancelListener(activity))
                .show();
    }
}
