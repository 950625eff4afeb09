package com.appsflyer;

/** Device-side switches that the host activity reads. */
public class DeviceInfo {

    /** Net-opt is in use (the same switch as FeatureSwitches.isNetOptEnabled()). */
    public static boolean isNetOptEnabled() {
        // Delegates so both names always give the same answer.
        return FeatureSwitches.isNetOptEnabled();
    }
}
