package com.appsflyer;

import android.content.Context;
import android.text.TextUtils;

import settings.SettingsStore;

/** Whether this build reports its channel (from the settings store) as its app id. */
public class BuildMode {

    public static boolean useChannel(Context context) {
        // The context is not read. A null or empty channel gives false.
        return !TextUtils.isEmpty(SettingsStore.getInstance().getChannel());
    }
}
