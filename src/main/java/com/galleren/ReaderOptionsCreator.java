/*
 * Rebuilds ReaderOptions from a Parcel through the raw Parcelable.Creator interface, so both
 * callbacks return Object and hand off to the typed helpers.
 */
package com.galleren;

import android.os.Parcel;
import android.os.Parcelable;

final class ReaderOptionsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readOptions(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newOptionsArray(size);
    }

    public ReaderOptions readOptions(Parcel source) {
        ReaderOptions options = new ReaderOptions();
        // The values are read in a fixed order, two strings then an int, which must match the
        // order in which they were written to the parcel.
        options.firstText = source.readString();
        options.secondText = source.readString();
        // Only exactly 1 becomes true; 0 or any other number gives false.
        options.enabled = source.readInt() == 1;
        return options;
    }

    public ReaderOptions[] newOptionsArray(int size) {
        return new ReaderOptions[size];
    }
}
