/*
 * Parcelable creator that rebuilds a BannerData by reading six strings, an enabled flag and two
 * length-prefixed byte arrays, in that fixed order. The parcel must have been written in the same
 * order.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

final class BannerDataCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return readBannerData(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newBannerArray(size);
	}

	public BannerData readBannerData(Parcel source) {
		BannerData instance = new BannerData();
		int length = -1;
		instance.title = source.readString();
		instance.subtitle = source.readString();
		instance.link = source.readString();
		instance.imageUrl = source.readString();
		instance.description = source.readString();
		instance.category = source.readString();
		// Only the int 1 means enabled. Any other value gives false.
		instance.enabled = (source.readInt() == 1);
		length = source.readInt();
		// A length of zero or less reads no bytes and leaves the field as the new object holds it.
		if (length > 0) {
			instance.imageData = new byte[length];
			source.readByteArray(instance.imageData);
		}
		length = source.readInt();
		if (length > 0) {
			instance.thumbData = new byte[length];
			source.readByteArray(instance.thumbData);
		}
		return instance;
	}

	public BannerData[] newBannerArray(int size) {
		return new BannerData[size];
	}
}
