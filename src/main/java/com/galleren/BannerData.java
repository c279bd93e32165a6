/*
 * A parcelable banner made of six strings, the enabled flag as 1 or 0, and two byte arrays, each
 * preceded by its length; BannerDataCreator (CREATOR) must read in this order.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new BannerDataCreator();

	public String title;
	public String subtitle;
	public String link;
	public String imageUrl;
	public String description;
	public String category;
	public boolean enabled;
	public byte[] imageData;
	public byte[] thumbData;

	public int describeContents() {
		return 0;
	}

	// a length, then (when not empty) the bytes, as BannerDataCreator reads them
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(link);
		dest.writeString(imageUrl);
		dest.writeString(description);
		dest.writeString(category);
		dest.writeInt(enabled ? 1 : 0);
		// A null or empty array writes length 0 and no bytes, so the reader must skip the byte
		// array when it sees 0.
		dest.writeInt(imageData != null ? imageData.length : 0);
		if (imageData != null && imageData.length > 0)
			dest.writeByteArray(imageData);
		dest.writeInt(thumbData != null ? thumbData.length : 0);
		if (thumbData != null && thumbData.length > 0)
			dest.writeByteArray(thumbData);
	}
}
