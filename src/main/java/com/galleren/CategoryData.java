/*
 * Flattens a category into a parcel: title and code, then each list as a count followed by one
 * fixed run of fields per item. CategoryDataCreator reads the parcel back with the same counts and
 * order.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

// One shelf of the region XML: a <Cat> with its issues.
public class CategoryData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new CategoryDataCreator();

	public String title;
	public String code;
	public List<PackageData> packages = new ArrayList<PackageData>();
	public List<IssueData> issues = new ArrayList<IssueData>();

	public int describeContents() {
		return 0;
	}

	// in CategoryDataCreator's order
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(code);
		// The count tells the reader how many package records follow; reading one field more or
		// fewer per item shifts every later value.
		dest.writeInt(packages.size());
		for (PackageData pkg : packages) {
			dest.writeInt(pkg.id);
			dest.writeString(pkg.name);
			dest.writeString(pkg.description);
			dest.writeString(pkg.imageUrl);
			dest.writeInt(pkg.sortOrder);
		}
		dest.writeInt(issues.size());
		for (IssueData issue : issues) {
			dest.writeString(issue.id);
			dest.writeString(issue.name);
			dest.writeString(issue.title);
			dest.writeString(issue.date);
			dest.writeString(issue.coverUrl);
			dest.writeString(issue.zipUrl);
			// The free flag is written as 1 or 0.
			dest.writeInt(issue.free ? 1 : 0);
			dest.writeString(issue.description);
			dest.writeInt(issue.sortOrder);
		}
	}
}
