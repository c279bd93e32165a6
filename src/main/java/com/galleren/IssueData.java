package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

// One issue of a shelf, a category or a package. The region XML fills it (CategoryLoader: miID -> id, miName -> title,
// Cover -> coverUrl, Zip -> zipUrl, BookType -> bookType "L"/"R", IsFree -> free, DlCount -> type, DailyCount -> dailyLimit);
// the tile reads id, coverUrl, zipUrl, type; the download reads zipUrl; the reader gets id, bookType as "TYPE" and free.
public class IssueData implements Parcelable {
	/**
	 * Parcelable needs this public static field. It rebuilds an IssueData from the fields that
	 * writeToParcel writes.
	 */
	public static final Parcelable.Creator CREATOR = new IssueDataCreator();

	public String id;
	public String title;
	public String name;
	public String date;
	public String description;
	public String coverUrl;
	public String imageUrl;
	public String zipUrl;
	public String pdfUrl;
	public String svgUrl;
	public String mediaFileUrl;
	public String previewUrl;
	public boolean free;
	public boolean mp3;
	public boolean purchased;
	public String bookType;
	public int type;
	public int dailyLimit;
	public int sortOrder;
	public String price;
	public String check;
	public String itemData;
	public String keys;
	public String bookId;
	public String issue;

	public int describeContents() {
		return 0;
	}

	// in IssueDataCreator's order
	public void writeToParcel(Parcel dest, int flags) {
		// Only these 16 fields go into the parcel. After unparceling, name, date, description,
		// previewUrl, purchased, dailyLimit, sortOrder, price and check are back at their Java
		// defaults.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(coverUrl);
		dest.writeString(imageUrl);
		dest.writeString(zipUrl);
		dest.writeString(pdfUrl);
		dest.writeString(svgUrl);
		dest.writeString(mediaFileUrl);
		// Booleans go in as int 1 or 0. The reader takes only 1 as true.
		dest.writeInt(free ? 1 : 0);
		dest.writeInt(mp3 ? 1 : 0);
		dest.writeString(itemData);
		dest.writeString(bookType);
		dest.writeInt(type);
		dest.writeString(keys);
		dest.writeString(bookId);
		dest.writeString(issue);
	}
}
