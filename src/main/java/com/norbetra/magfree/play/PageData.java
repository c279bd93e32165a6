package com.norbetra.magfree.play;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a story: the image the online reader loads (pageId = url), its label ("i/n", shown as title) and its link.
 */
public class PageData implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new PageDataCreator();

	public int pageNumber;
	public String fileName;
	public String path;
	public String url;
	public String title;
	public String type;
	public String label;
	public String link;
	public String pageId;
	public int storyIndex;

	/**
	 * The fields start at their defaults (0 and null) and are set one by one by whoever builds the
	 * page.
	 */
	public PageData()
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The write order is fixed. Whatever reads the parcel must read in this order: pageNumber
		// first, storyIndex last.
		out.writeInt(pageNumber);
		out.writeString(fileName);
		out.writeString(path);
		out.writeString(url);
		out.writeString(title);
		out.writeString(type);
		out.writeString(label);
		out.writeString(link);
		out.writeString(pageId);
		out.writeInt(storyIndex);
	}
}
