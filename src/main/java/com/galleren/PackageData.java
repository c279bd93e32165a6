/*
 * A package with the issues it contains, passed between screens as a Parcelable and rebuilt by
 * PackageDataCreator. writeToParcel writes the package's own fields first, then the number of
 * issues, then each issue's fields inline, so the reading side must take them back in exactly this
 * order.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PackageData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new PackageDataCreator();

	public int id;
	public String name;
	public String title;
	public String description;
	public String iconUrl;
	public String imageUrl;
	public String url;
	public String publisher;
	public String price;
	public boolean subscribed;
	public int type;
	public int status;
	public int issueCount;
	public int sortOrder;
	/**
	 * Starts as an empty list rather than null, because writeToParcel calls size() and iterates it
	 * without a null check.
	 */
	public List<IssueData> issues = new ArrayList<IssueData>();

	public int describeContents() {
		return 0;
	}

	// in PackageDataCreator's order
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(iconUrl);
		dest.writeString(imageUrl);
		dest.writeString(url);
		dest.writeString(publisher);
		dest.writeString(price);
		dest.writeInt(subscribed ? 1 : 0);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeInt(issueCount);
		// The count goes first so the reader knows how many issue records follow; an empty list
		// writes 0 and nothing after it.
		dest.writeInt(issues.size());
		// Each issue is written here field by field, with its own subset and order, not through
		// IssueData.writeToParcel; booleans go as 1 or 0.
		for (IssueData issue : issues) {
			dest.writeString(issue.id);
			dest.writeString(issue.name);
			dest.writeString(issue.coverUrl);
			dest.writeString(issue.zipUrl);
			dest.writeString(issue.date);
			dest.writeString(issue.price);
			dest.writeInt(issue.purchased ? 1 : 0);
			dest.writeString(issue.description);
			dest.writeString(issue.title);
			dest.writeString(issue.bookType);
			dest.writeInt(issue.type);
			dest.writeInt(issue.free ? 1 : 0);
		}
	}
}
