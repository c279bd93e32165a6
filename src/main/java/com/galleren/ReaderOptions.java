package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

// reader options handed over in an Intent; ReaderOptionsCreator reads them back in this order
public class ReaderOptions implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ReaderOptionsCreator();

	String firstText;
	String secondText;
	boolean enabled;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(firstText);
		dest.writeString(secondText);
		// Written as 1 or 0. Any change to the order or types here must be made in
		// ReaderOptionsCreator too.
		dest.writeInt(enabled ? 1 : 0);
	}
}
