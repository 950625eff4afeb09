package com.appsflyer;

/** Device-side switches that the host activity reads. */
public class DeviceInfo {

    /** Net-opt is in use (the same switch as j_2.e()). */
    public static boolean isNetOptEnabled() {
        return j_2.e();
    }
}
