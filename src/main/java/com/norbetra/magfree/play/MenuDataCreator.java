/*
 * Rebuilds MenuData objects from a Parcel for Android's Parcelable mechanism, and makes empty
 * MenuData arrays of a requested size.
 */
package com.norbetra.magfree.play;

import android.os.Parcel;
import android.os.Parcelable;

final class MenuDataCreator implements Parcelable.Creator
{
	public Object createFromParcel(Parcel source)
	{
		return this.readMenuData(source);
	}
	
	public Object[] newArray(int size)
	{
		return this.createMenuDataArray(size);
	}
	
	
	public MenuData readMenuData(Parcel source)
	{
		MenuData item = new MenuData();
		
		// Parcel values are read by position, so this order (an int, nine strings, then an int)
		// must match the order in which MenuData was written.
		item.deletable = source.readInt();
		item.label = source.readString();
		item.header = source.readString();
		item.key = source.readString();
		item.iconUrl = source.readString();
		item.action = source.readString();
		item.target = source.readString();
		item.packageName = source.readString();
		item.link = source.readString();
		item.code = source.readString();
		item.type = source.readInt();
		
		return item;
	}
	
	public MenuData[] createMenuDataArray(int size)
	{
		return new MenuData[size];
	}
}
