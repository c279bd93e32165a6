/*
 * Rebuilds IssueData objects from a Parcel and makes typed arrays of them for Android's Parcelable
 * machinery; createFromParcel delegates to readIssueData.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

final class IssueDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.readIssueData(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * Fields are read in a fixed order that must match the order in which they were written, or
     * every later field gets the wrong value. Each boolean is stored as an int, and only 1 means
     * true.
     */
    public IssueData readIssueData(Parcel parcel) {
        IssueData issueData = new IssueData();
        issueData.id = parcel.readString();
        issueData.title = parcel.readString();
        issueData.coverUrl = parcel.readString();
        issueData.imageUrl = parcel.readString();
        issueData.zipUrl = parcel.readString();
        issueData.pdfUrl = parcel.readString();
        issueData.svgUrl = parcel.readString();
        issueData.mediaFileUrl = parcel.readString();
        issueData.free = parcel.readInt() == 1;
        issueData.mp3 = parcel.readInt() == 1;
        issueData.itemData = parcel.readString();
        issueData.bookType = parcel.readString();
        issueData.type = parcel.readInt();
        issueData.keys = parcel.readString();
        issueData.bookId = parcel.readString();
        issueData.issue = parcel.readString();
        return issueData;
    }

    public IssueData[] createArray(int size) {
        return new IssueData[size];
    }
}
