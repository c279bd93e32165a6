/*
 * Parcels a directory's id, name and path, then a child count and each child's id, name and path.
 * Deeper levels are not written.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DirectoryData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new DirectoryDataCreator();

	public int id;
	public String name;
	public String path;
	public List<DirectoryData> children = new ArrayList<DirectoryData>();

	public int describeContents() {
		return 0;
	}

	// one level of children, as DirectoryDataCreator reads them
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(path);
		dest.writeInt(children.size());
		for (DirectoryData child : children) {
			dest.writeInt(child.id);
			dest.writeString(child.name);
			dest.writeString(child.path);
		}
	}
}
