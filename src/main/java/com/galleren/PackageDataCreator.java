/*
 * Rebuilds PackageData objects from a Parcel for Android's Parcelable mechanism. A Parcel carries
 * no field names, so fields are read in a fixed order that the writing side must match exactly.
 * Booleans travel as ints where 1 means true, and the issue list is a count followed by that many
 * IssueData records.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

final class PackageDataCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return readPackage(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public PackageData readPackage(Parcel source){
		PackageData result = new PackageData();
		
		result.id = source.readInt();
		result.name = source.readString();
		result.title = source.readString();
		result.description = source.readString();
		result.iconUrl = source.readString();
		result.imageUrl = source.readString();
		result.url = source.readString();
		result.publisher = source.readString();
		result.price = source.readString();
		result.subscribed = (source.readInt() == 1);
		result.type = source.readInt();
		result.status = source.readInt();
		result.issueCount = source.readInt();
		// Clearing first leaves only the parcel's issues, whatever the constructor put in the
		// list.
		result.issues.clear();
		
		int count = source.readInt();
		
		for(int i=0;i<count;i++){
			IssueData iData = new IssueData();
			result.issues.add(iData);
			iData.id = source.readString();
			iData.name = source.readString();
			iData.coverUrl = source.readString();
			iData.zipUrl = source.readString();
			iData.date = source.readString();
			iData.price = source.readString();
			iData.purchased = (source.readInt() == 1);
			iData.description = source.readString();
			iData.title = source.readString();
			iData.bookType = source.readString();
			iData.type = source.readInt();
			iData.free = (source.readInt() == 1);
		}
		return result;
	}
	
	public PackageData[] createArray(int size){
		return new PackageData[size];
	}

}
