/*
 * A magazine, or a suggestion entry filled by fromJson, passed as a Parcelable rebuilt by
 * MagazineDataCreator. writeToParcel writes all eleven fields in declaration order, booleans as 1
 * or 0.
 */
package com.norbetra.magfree.play;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MagazineData implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new MagazineDataCreator();

	public int id;
	public String title;
	public String coverUrl;
	public String description;
	public String publisher;
	public boolean free;

	public String issueId;
	public String name;
	public String icon;
	public String thumbnail;
	public boolean selected;

	public MagazineData()
	{
	}

	// one suggestion entry: {"magID", "issueID", "name", "icon", "thumbnail"}
	public void fromJson(JSONObject json)
	{
		// A missing magID parses as 0. A non-numeric value throws NumberFormatException, which
		// fromJson does not catch.
		id = Integer.parseInt(json.optString("magID", "0"));
		// optString without a fallback gives "" for a missing key, so these fields are never null
		// after fromJson.
		issueId = json.optString("issueID");
		name = json.optString("name");
		icon = json.optString("icon");
		thumbnail = json.optString("thumbnail");
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(id);
		out.writeString(title);
		out.writeString(coverUrl);
		out.writeString(description);
		out.writeString(publisher);
		out.writeInt(free ? 1 : 0);
		out.writeString(issueId);
		out.writeString(name);
		out.writeString(icon);
		out.writeString(thumbnail);
		out.writeInt(selected ? 1 : 0);
	}
}
