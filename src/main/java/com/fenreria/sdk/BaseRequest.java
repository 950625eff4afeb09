/*
 * Base for request payloads that are also stats events. The constructor fills in the user id, OS
 * version and app version, which Gson writes under the snake_case keys given by the annotations.
 */
package com.fenreria.sdk;

import android.content.Context;

import com.fenreria.sdk.core.FenreRiaSdk;
import com.fenreria.sdk.core.DeviceInfo;
import com.fenreria.sdk.core.UidProvider;
import com.google.gson.annotations.SerializedName;

public abstract class BaseRequest extends StatsEvent {

    @SerializedName("uid")
    private String uid;

    @SerializedName("os_ver")
    private String osVersion;

    @SerializedName("app_ver")
    private String appVersion;

    public BaseRequest() {
        Context context = FenreRiaSdk.getInstance().getContext();

        // uid stays null while the SDK has no context, but the OS and app versions are read either
        // way.
        if (context != null) {
            this.uid = UidProvider.getUid(context);
        }

        this.osVersion = DeviceInfo.getInstance().osVersion;
        this.appVersion = DeviceInfo.getInstance().appVersion;
    }

}
