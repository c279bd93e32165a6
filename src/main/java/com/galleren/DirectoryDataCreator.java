/*
 * Rebuilds a DirectoryData and its direct children from a Parcel; createFromParcel and newArray
 * only delegate to the typed methods below.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

final class DirectoryDataCreator implements Parcelable.Creator
{
	public Object createFromParcel(Parcel in) {
	   return readFromParcel(in);
	}
		
	public Object[] newArray(int size) {
	   return createArray(size);
	}
	
	/**
	 * The read order is id, name, path, child count, then id, name and path for each child; the
	 * writer must use the same order, and only one level of children is read.
	 */
	public DirectoryData readFromParcel(Parcel source) {
		DirectoryData dd = new DirectoryData();
		dd.id = source.readInt();
		dd.name = source.readString();
		dd.path = source.readString();
		dd.children.clear();
		int children_count = source.readInt();
		for (int i = 0; i < children_count; i++) {
			DirectoryData sdd = new DirectoryData();
			sdd.id = source.readInt();
			sdd.name = source.readString();
			sdd.path = source.readString();
			dd.children.add(sdd);
		}
		return dd;
	}
	
	public DirectoryData[] createArray(int size) {
		return new DirectoryData[size];
	}
}
