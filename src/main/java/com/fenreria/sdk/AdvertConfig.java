package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad's own settings. The SDK reads none of its fields, so it travels empty.
 */
public class AdvertConfig implements Parcelable {

    /**
     * Reads nothing, matching writeToParcel, which writes nothing. Adding fields means changing
     * both sides in the same order.
     */
    public static final Creator<AdvertConfig> CREATOR = new Creator<AdvertConfig>() {
        @Override
        public AdvertConfig createFromParcel(Parcel in) {
            return new AdvertConfig();
        }

        @Override
        public AdvertConfig[] newArray(int size) {
            return new AdvertConfig[size];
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
