package com.norbetra.magfree.play;

import android.content.Intent;
import android.view.View;

import com.galleren.AppConfig;
import com.galleren.ImageReader2;
import com.galleren.IssueActionHandler;
import com.galleren.IssueData;
import com.galleren.IssueView3;
import com.galleren.ZipDownloadService;
import com.norbetra.util.Logger;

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

        Intent intent = new Intent(activity,ImageReader2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("ID", issue.id);
        intent.putExtra("TYPE", issue.type);
        intent.putExtra("FREE", issue.free);
        intent.putExtra("TRIAL", 0);        
        intent.putExtra("PAID", true);
        
        activity.startActivity(intent);
    }
	

	@Override
	public void onIssueStateChanged(IssueData data, boolean isDeleteProgress) 
	{
		Logger.debug("MagVFree", "onIssueDownload");
		
		if(isDeleteProgress)
		{
			Intent intent = new Intent(activity, ZipDownloadService.class);
            intent.putExtra("FLAG", 1);
            intent.putExtra("STOP_ID",System.currentTimeMillis());
            activity.startService(intent);
		}
		else
		{
			Intent intent = new Intent(activity, ZipDownloadService.class);
			intent.putExtra("ISSUE_ID", data.id);
			
			String zipUrl = data.url;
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
        
        final String xmsg = String.format(activity.getResources().getString(R.string.msg_title_delete_confirm), data.title);
    }
}
