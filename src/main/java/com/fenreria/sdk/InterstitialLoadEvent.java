/*
 * Event record for an interstitial load attempt. It tags itself with a fixed ad type and the
 * "load" action, and it carries the placement id and a result that Gson serializes under the given
 * keys.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class InterstitialLoadEvent extends BaseEvent {
    @SerializedName("wid")
    private String wid;
    @SerializedName("result")
    private LoadResult result;

    public InterstitialLoadEvent(String wid, LoadResult result) {
        this.wid = wid;
        this.result = result;
    }

    @Override
    public String getAdType() {
        return "adflysdk_interstitial";
    }

    @Override
    public String getAction() {
        return "load";
    }

    public static class LoadResult {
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
        public LoadResult() {
        }

        /**
         * Converts elapsed milliseconds to seconds, e.g. 1500 ms becomes 1.5.
         */
        public LoadResult(boolean success, int error, String msg, long durationMills) {
            this.success = success;
            this.error = error;
            this.msg = msg;
            this.duration = (float)(durationMills / 1000.0);
        }
    }
}
