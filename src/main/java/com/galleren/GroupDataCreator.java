/*
 * Rebuilds a GroupData from a Parcel, reading the id, name, enabled flag and three long timestamps
 * in that fixed order.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupDataCreator implements Parcelable.Creator
{
	public Object createFromParcel(Parcel in) {
	   return readFromParcel(in);
	}
		
	public Object[] newArray(int size) {
	   return createArray(size);
	}
	
	public GroupData readFromParcel(Parcel in) {
		GroupData gd = new GroupData();
		gd.id = in.readInt();
		gd.name = in.readString();
		// Only 1 means enabled; 0 or any other int reads as false.
		gd.enabled = in.readInt() == 1;
		gd.createdAt = in.readLong();
		gd.updatedAt = in.readLong();
		gd.expiresAt = in.readLong();
		return gd;
	}
	
	public GroupData[] createArray(int size) {
		return new GroupData[size];
	}		
}
