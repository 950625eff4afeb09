package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad's entry statistics. The SDK reads none of its fields, so it travels empty.
 */
public class EntryStat implements Parcelable {

    public static final Creator<EntryStat> CREATOR = new Creator<EntryStat>() {
        @Override
        public EntryStat createFromParcel(Parcel in) {
            return new EntryStat();
        }

        @Override
        public EntryStat[] newArray(int size) {
            return new EntryStat[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay empty while createFromParcel reads nothing, or any fields written after this one
     * would be read from the wrong place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
