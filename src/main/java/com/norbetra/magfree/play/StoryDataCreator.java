/*
 * Rebuilds StoryData objects from a Parcel, for example when story lists come out of a Bundle in
 * StoryLoadHandler, and newArray supplies typed arrays. Fields are read in one fixed order, which
 * must match exactly the order they were written in, or every later field shifts.
 */
package com.norbetra.magfree.play;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Date;

final class StoryDataCreator implements Parcelable.Creator
{
	public Object createFromParcel(Parcel source) { return readStoryData(source); }
	public Object[] newArray(int size)   { return createStoryArray(size); }

	public StoryData readStoryData(Parcel source)
	{
		StoryData entity = new StoryData();

		entity.storyId = source.readInt();
		entity.title = source.readString();
		entity.imageUrl = source.readString();
		entity.imageType = source.readString();
		entity.link = source.readString();
		// Pages are read with PageData's class loader, copied into a PageData[] and wrapped as a
		// fixed-size list.
		Parcelable[] parcels = source.readParcelableArray(PageData.class.getClassLoader());
		entity.pages = Arrays.asList(Arrays.asList(parcels).toArray(new PageData[parcels.length]));
		entity.viewers = source.readString();
		entity.coverImageUrl = source.readString();
		entity.firstImageUrl = source.readString();
		entity.videoLink = source.readString();
		entity.buyLink = source.readString();
		entity.mapLink = source.readString();
		entity.issue = source.readString();
		entity.publishIssueName = source.readString();
		// The date is stored as epoch milliseconds.
		entity.date = new Date(source.readLong());
		// Only 1 reads as true.
		entity.isVideo = source.readInt() == 1;
		
		entity.mdId = source.readInt();
		entity.miId = source.readString();
		entity.bookType = source.readString();
		
		entity.key = source.readInt();
		
		return entity;
	}

	public StoryData[] createStoryArray(int size) {
		return new StoryData[size];
	}
}
