package com.fenreria.sdk.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device and app facts that requests carry, read once the SDK has its context.
 */
public class DeviceInfo {
    /**
     * Set only once a real context was available; until then nothing is cached.
     */
    private static DeviceInfo instance;

    public final String deviceId;
    /**
     * Needs no context, so it is filled even without one.
     */
    public final String osVersion = Build.VERSION.RELEASE;
    public final String appVersion;

    private DeviceInfo(Context context) {
        String id = null;
        String version = null;
        // Without a context, id and version both stay null.
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                // no version
            }
        }
        deviceId = id;
        appVersion = version;
    }

    /**
     * Before the SDK has a context, each call returns a fresh instance with null facts and caches
     * nothing. A later call therefore still reads the real values.
     */
    public static synchronized DeviceInfo getInstance() {
        Context context = FenreRiaSdk.getInstance().getContext();
        if (instance != null || context == null) {
            return instance != null ? instance : new DeviceInfo(null);
        }
        instance = new DeviceInfo(context);
        return instance;
    }
}
