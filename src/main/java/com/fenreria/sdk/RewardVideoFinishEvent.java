/*
 * Carries the fields of one finished rewarded-video play for tracking, with Gson names that differ
 * from the Java names, such as cri for creative and sid for sessionId.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class RewardVideoFinishEvent extends TrackEvent {

    @SerializedName("source")
    private String source;
    @SerializedName("cri")
    private String creative;
    @SerializedName("play_seconds")
    private long playSeconds;
    @SerializedName("place")
    private String place;
    @SerializedName("sid")
    private String sessionId;

    public RewardVideoFinishEvent(String source, String creative, long playSeconds, String place, String sessionId) {
        this.source = source;
        this.creative = creative;
        this.playSeconds = playSeconds;
        this.place = place;
        this.sessionId = sessionId;
    }

    /**
     * The event name and category are fixed strings, the same for every instance.
     */
    @Override
    public String getEventName() {
        return "rewardVideoFinish";
    }

    @Override
    public String getCategory() {
        return "adflysdk_rewarded_video";
    }
}
