/*
 * Parcelable creator that rebuilds a CategoryLabelData by reading its id, name and code in that
 * order, and makes typed arrays for it.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryLabelDataCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return readCategoryLabelData(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newCategoryLabelArray(size);
	}

	public CategoryLabelData readCategoryLabelData(Parcel in) {
		CategoryLabelData instance = new CategoryLabelData();
		// The int id comes first, then the two strings.
		instance.id = in.readInt();
		instance.name = in.readString();
		instance.code = in.readString();
		return instance;
	}

	public CategoryLabelData[] newCategoryLabelArray(int size) {
		return new CategoryLabelData[size];
	}
}
