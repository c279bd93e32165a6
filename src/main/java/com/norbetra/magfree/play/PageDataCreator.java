/*
 * Rebuilds PageData objects from a Parcel and makes empty PageData arrays, for Android's
 * Parcelable mechanism.
 */
package com.norbetra.magfree.play;

import android.os.Parcel;
import android.os.Parcelable;

final class PageDataCreator implements Parcelable.Creator
{
	public Object createFromParcel(Parcel source)
	{
		return this.readPageData(source);
	}
	
	public Object[] newArray(int size)
	{
		return this.createPageDataArray(size);
	}
	
	public PageData readPageData(Parcel source)
	{
		PageData item = new PageData();
		
		// Reads are positional: an int, eight strings, then the story index int, which must match
		// the order in which PageData was written.
		item.pageNumber = source.readInt();
		item.fileName = source.readString();
		item.path = source.readString();
		item.url = source.readString();
		item.title = source.readString();
		item.type = source.readString();
		item.label = source.readString();
		item.link = source.readString();
		item.pageId = source.readString();
		item.storyIndex = source.readInt();
		
		return item;
	}
	
	public PageData[] createPageDataArray(int size)
	{
		return new PageData[size];
	}

}
