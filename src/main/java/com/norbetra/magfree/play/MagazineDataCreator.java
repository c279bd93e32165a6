/*
 * Rebuilds MagazineData from a Parcel for the Parcelable contract. Fields are read in a fixed
 * order that has to match the writing side exactly, and booleans travel as ints.
 */
package com.norbetra.magfree.play;

import android.os.Parcel;
import android.os.Parcelable;

final class MagazineDataCreator implements Parcelable.Creator{
	
	@Override
	public Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public MagazineData readFromParcel(Parcel in) {
		MagazineData item = new MagazineData();
        item.id = in.readInt();
        
        item.title = in.readString();
        item.coverUrl = in.readString();
        item.description = in.readString();
        item.publisher = in.readString();
        
        // Only 1 reads as true; any other int reads as false.
        item.free = in.readInt()==1;
        item.issueId = in.readString();
        item.name = in.readString();
        item.icon = in.readString();
        item.thumbnail = in.readString();
        item.selected = in.readInt()==1;
        return item;
	}
	
	public MagazineData[] createArray(int size) {
		return new MagazineData[size];
	}

}
