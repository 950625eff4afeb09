/*
 * Makes AdData Parcelable so an ad can be handed across process or component boundaries.
 * writeToParcel flattens the inherited AdvertData fields, and the Parcel constructor reads them
 * back in the same order. The JSON-valued members extra and adObject travel as strings and are
 * parsed again on read. isValid adds a check on the parsed ad settings to the base validity rules.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

public class AdData extends AdvertData implements Parcelable {

    /**
     * Fields must be read in exactly the order writeToParcel writes them, because swapping two
     * reads shifts every later value. styleId is read early because parsing adObject at the end
     * needs it.
     */
    protected AdData(Parcel in) {
        impId = in.readString();
        styleId = in.readString();
        type = in.readString();
        orderId = in.readString();
        sid = in.readString();
        crid = in.readString();
        clickId = in.readString();
        source = in.readString();
        billType = in.readString();
        landingPageVersion = in.readLong();
        // A null string stands for a null extra; otherwise the JSON text is parsed back into a
        // JsonObject.
        String extraJson = in.readString();
        if (extraJson != null) {
            extra = new GsonBuilder().create().fromJson(extraJson, JsonElement.class).getAsJsonObject();
        }
        impTrackers = in.createTypedArray(AdImpTracker.CREATOR);
        clickTrackers = in.createStringArray();
        config = in.readParcelable(AdvertConfig.class.getClassLoader());
        appExt = in.readParcelable(AppInfo.class.getClassLoader());
        entryStat = in.readParcelable(EntryStat.class.getClassLoader());
        String adObjectJson = in.readString();
        if (adObjectJson != null) {
            adObject = AdSettings.parse(adObjectJson, styleId);
        }
    }

    public AdData() {
    }

    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel in) {
            return new AdData(in);
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isValid() {
        // An ad whose settings are missing or disabled is invalid even when every base field
        // checks out.
        return adObject != null && adObject.isEnabled() && super.isValid();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(impId);
        dest.writeString(styleId);
        dest.writeString(type);
        dest.writeString(orderId);
        dest.writeString(sid);
        dest.writeString(crid);
        dest.writeString(clickId);
        dest.writeString(source);
        dest.writeString(billType);
        dest.writeLong(landingPageVersion);
        dest.writeString(extra != null ? extra.toString() : null);
        dest.writeTypedArray(impTrackers, flags);
        dest.writeStringArray(clickTrackers);
        dest.writeParcelable(config, flags);
        dest.writeParcelable(appExt, flags);
        dest.writeParcelable(entryStat, flags);
        // A null string is written when there are no settings, so the reader's null check skips
        // parsing.
        if (adObject != null) {
            dest.writeString(AdSettings.toJson(adObject));
        } else {
            dest.writeString(null);
        }
    }
}
