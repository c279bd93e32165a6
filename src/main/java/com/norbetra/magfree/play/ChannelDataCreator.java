/*
 * Rebuilds ChannelData objects from a Parcel, and newArray supplies typed arrays for Parcelable
 * array reads. Fields are read in one fixed order, which must match the order they were written
 * in, or every later field shifts.
 */
package com.norbetra.magfree.play;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelDataCreator implements Parcelable.Creator
{
	public Object createFromParcel(Parcel source) { return readChannelData(source); }
	public Object[] newArray(int size)   { return createChannelArray(size); }

	public ChannelData readChannelData(Parcel source)
	{
		ChannelData entity = new ChannelData();

		entity.id = source.readInt();
		entity.title = source.readString();
		entity.sortOrder = source.readInt();
		entity.code = source.readString();
		entity.imageUrl = source.readString();
		entity.description = source.readString();
		// A count of zero or less leaves tags unset rather than making an empty array, so the
		// count must come before the strings.
		int tagCount = source.readInt();
		if (tagCount > 0) {
			entity.tags = new String[tagCount];
			source.readStringArray(entity.tags);
		}
		// enabled is stored as an int, and only 1 reads as true.
		entity.enabled = source.readInt() == 1;

		return entity;
	}

	public ChannelData[] createChannelArray(int size) {
		return new ChannelData[size];
	}
 }
