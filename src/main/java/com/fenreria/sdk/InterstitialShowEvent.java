/*
 * Event record for an interstitial show attempt, tagged with the same ad type as the load event
 * but the "show" action. It carries the placement id and a result of the same shape that Gson
 * serializes under the given keys.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class InterstitialShowEvent extends BaseEvent {
    @SerializedName("wid")
    private String wid;
    @SerializedName("result")
    private ShowResult result;

    public InterstitialShowEvent(String wid, ShowResult result) {
        this.wid = wid;
        this.result = result;
    }

    @Override
    public String getAdType() {
        return "adflysdk_interstitial";
    }

    @Override
    public String getAction() {
        return "show";
    }

    public static class ShowResult {
        @SerializedName("success")
        private boolean success;
        @SerializedName("error")
        private int error;
        @SerializedName("msg")
        private String msg;
        @SerializedName("duration")
        private float duration;

        /**
         * Leaves every field at its Java default: false, 0, null and 0.0.
         */
        public ShowResult() {
        }

        /**
         * Stores the duration in seconds, e.g. 250 ms becomes 0.25.
         */
        public ShowResult(boolean success, int error, String msg, long durationMills) {
            this.success = success;
            this.error = error;
            this.msg = msg;
            this.duration = (float)(durationMills / 1000.0) ;
        }
    }
}
