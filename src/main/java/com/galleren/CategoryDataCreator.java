/*
 * Parcelable creator that rebuilds a CategoryData from a parcel. It reads title and code, then a
 * count followed by that many package records, then a count followed by that many issue records.
 * Each record's fields are read in a fixed order that must match how the parcel was written.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return readCategoryData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newCategoryArray(size);
	}

	public CategoryData readCategoryData(Parcel in) {
		CategoryData instance = new CategoryData();
		instance.title = in.readString();
		instance.code = in.readString();
		// The lists are cleared before filling so that only parceled entries remain. A count of
		// zero or below leaves them empty.
		instance.packages.clear();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			PackageData pkg = new PackageData();
			pkg.id = in.readInt();
			pkg.name = in.readString();
			pkg.description = in.readString();
			pkg.imageUrl = in.readString();
			pkg.sortOrder = in.readInt();
			instance.packages.add(pkg);
		}
		instance.issues.clear();
		count = in.readInt();
		for (int i = 0; i < count; i++) {

			IssueData issue = new IssueData();

			issue.id = in.readString();
			issue.name = in.readString();
			issue.title = in.readString();
			issue.date = in.readString();
			issue.coverUrl = in.readString();
			issue.zipUrl = in.readString();
			issue.free = in.readInt() == 1;
			issue.description = in.readString();
			issue.sortOrder = in.readInt();
			instance.issues.add(issue);
		}

		return instance;
	}

	public CategoryData[] newCategoryArray(int size) {
		return new CategoryData[size];
	}
}
