package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryLabelDataCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel inn) {
		return readCategoryLabelData(inn);
	}

	@Override
	public Object[] newArray(int size) {
		return newCategoryLabelArray(size);
	}

	public CategoryLabelData readCategoryLabelData(Parcel inn) {
		CategoryLabelData instance = new CategoryLabelData();
		instance.id = inn.readInt();
		instance.name = inn.readString();
		instance.code = inn.readString();
		return instance;
	}

	public CategoryLabelData[] newCategoryLabelArray(int size) {
		return new CategoryLabelData[size];
	}
}
