/*
 * Event object holding source, cri, place and sid, which Gson writes under the same JSON names,
 * and reporting fixed action and ad type strings.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class RewardVideoPlayBeginEvent extends BaseEvent {

    @SerializedName("source")
    private String source;
    @SerializedName("cri")
    private String cri;
    @SerializedName("place")
    private String place;

    @SerializedName("sid")
    private String sid;

    public RewardVideoPlayBeginEvent(String source, String cri, String place, String sid) {
        this.source = source;
        this.cri = cri;
        this.place = place;
        this.sid = sid;
    }

    @Override
    public String getAction() {
        return "rewardVideoPlayBegin";
    }

    @Override
    public String getAdType() {
        return "adflysdk_rewarded_video";
    }
}
