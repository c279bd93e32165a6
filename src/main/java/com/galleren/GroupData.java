/*
 * Parcels id, name, the enabled flag as 1 or 0, and three long timestamps, in GroupDataCreator's
 * order.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new GroupDataCreator();

	public int id;
	public String name;
	public boolean enabled;
	public long createdAt;
	public long updatedAt;
	public long expiresAt;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeLong(createdAt);
		dest.writeLong(updatedAt);
		dest.writeLong(expiresAt);
	}
}
