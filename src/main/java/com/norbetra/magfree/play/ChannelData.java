/*
 * A channel passed as a Parcelable and rebuilt by ChannelDataCreator; writeToParcel writes the
 * fields from id through enabled.
 */
package com.norbetra.magfree.play;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Discover channel (a tile on MainActivity, the feed of StoryActivity); id 9999 is "my collection".
 */
public class ChannelData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ChannelDataCreator();

	public int id;
	public String title;
	public int sortOrder;
	public String code;
	public String imageUrl;
	public String description;
	public String[] tags;
	public boolean enabled;
	public String tag, tagColor, tagImage;
	/**
	 * Declared defaults give each new channel a shown title and a black background until set
	 * otherwise.
	 */
	public String[] imageUrls;
	public boolean showTitle = true;
	public String bgColor = "#000000";
	public int sizeType;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeInt(sortOrder);
		dest.writeString(code);
		dest.writeString(imageUrl);
		dest.writeString(description);
		// A null array and an empty one both write 0 with no array after it, so the reader must
		// check the count first, and the two cases can't be told apart after a round trip.
		dest.writeInt(tags != null ? tags.length : 0);
		if (tags != null && tags.length > 0)
			dest.writeStringArray(tags);
		dest.writeInt(enabled ? 1 : 0);
	}
}
