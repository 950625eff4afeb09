package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad's impression tracker. The SDK reads none of its fields, so it travels empty.
 */
public class AdImpTracker implements Parcelable {

    /**
     * Reads nothing, matching writeToParcel, which writes nothing. Adding fields means changing
     * both sides in the same order.
     */
    public static final Creator<AdImpTracker> CREATOR = new Creator<AdImpTracker>() {
        @Override
        public AdImpTracker createFromParcel(Parcel in) {
            return new AdImpTracker();
        }

        @Override
        public AdImpTracker[] newArray(int size) {
            return new AdImpTracker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
