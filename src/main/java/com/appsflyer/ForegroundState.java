package com.appsflyer;

import android.app.Activity;

/** Whether the game's activity is in the foreground (kept by app.bridge.ActivityTracker). */
public class ForegroundState {

    /**
     * Set true by init() and kept by the activity tracker after that.
     */
    public static boolean foreground;

    /** The host activity is starting up: it is the one in front. */
    public static void init(Activity activity) {
        // The activity is not read. Only the flag is set.
        foreground = true;
    }
}
