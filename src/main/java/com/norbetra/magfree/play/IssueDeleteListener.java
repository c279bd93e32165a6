package com.norbetra.magfree.play;

import android.content.DialogInterface;

import com.galleren.AppConfig;
import com.galleren.IssueData;

import java.io.File;

// "OK" on the delete confirmation: removes the issue's files and shows the shelves again
class IssueDeleteListener implements DialogInterface.OnClickListener
{
	final MainMagV2 activity;
	final IssueData issue;

	IssueDeleteListener(MainMagV2 activity, IssueData issue)
	{
		this.activity=activity;
		this.issue=issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// the unpacked folder, then the package files (<id>.pdf, .zip, .epub, .part ...)
		delete(new File(AppConfig.appDir, issue.id));
		File[] files = AppConfig.appDir.listFiles();
		// listFiles gives null when appDir is missing or unreadable; nothing more is removed then.
		if(files != null)
		{
			for(File file : files)
			{
				// The dot in the prefix keeps issue "12" from deleting "123.pdf".
				if(file.getName().startsWith(issue.id + "."))
					file.delete();
			}
		}
		activity.reloadIfNeeded();
	}

	/**
	 * Deletes depth-first, children before their directory, since a directory must be empty to be
	 * deleted. A plain file has no children, and failures are ignored.
	 */
	private static void delete(File file)
	{
		File[] children = file.listFiles();
		if(children != null)
		{
			for(File child : children)
				delete(child);
		}
		file.delete();
	}
}
