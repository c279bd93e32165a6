/*
 * Parcels id, name and code in the order CategoryLabelDataCreator reads them.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryLabelData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new CategoryLabelDataCreator();

	public int id;
	public String name;
	public String code;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(code);
	}
}
