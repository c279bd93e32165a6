/*
 * A Parcelable menu entry. writeToParcel writes deletable, then nine strings from label through
 * code, then type. CREATOR has to read the fields back in exactly this order.
 */
package com.norbetra.magfree.play;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MenuData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new MenuDataCreator();
	public static final Uri CONTENT_URI = Uri.parse("content://com.norbetra.play.contentprovider/menu");

	public int deletable;
	public String label;
	public String header;
	public String key;
	public String iconUrl;
	public String action;
	public String target;
	public String packageName, link, code;
	public int type;

	public int describeContents() {
		return 0;
	}

	/**
	 * The order of these writes is the format of the parcel. Adding or reordering a field means
	 * changing CREATOR the same way.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(deletable);
		dest.writeString(label);
		dest.writeString(header);
		dest.writeString(key);
		dest.writeString(iconUrl);
		dest.writeString(action);
		dest.writeString(target);
		dest.writeString(packageName);
		dest.writeString(link);
		dest.writeString(code);
		dest.writeInt(type);
	}
}
