package com.appsflyer;

/** The app's feature switches. */
public class j_2 {

    /** The stored server record may override the settings store's defaults. */
    public static boolean b() {
        return true;
    }
}
