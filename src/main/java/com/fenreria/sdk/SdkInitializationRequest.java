/*
 * Stats event reporting how SDK initialization went: success flag, status code, message and
 * response text, written under the annotated keys together with the uid and version fields
 * inherited from BaseRequest.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class SdkInitializationRequest extends BaseRequest {

    @SerializedName("success")
    private boolean success;

    @SerializedName("status")
    private int status;

    @SerializedName("msg")
    private String message;

    @SerializedName("response")
    private String response;

    public SdkInitializationRequest(boolean success, int status, String message, String response) {
        this.success = success;
        this.status = status;
        this.message = message;
        this.response = response;
    }

    @Override
    public String getEventName() {
        // The event name and channel are fixed, so every instance reports under the same pair.
        return "sdkInitialization";
    }

    @Override
    public String getChannel() {
        return "adflysdk_rewarded_video";
    }
}
