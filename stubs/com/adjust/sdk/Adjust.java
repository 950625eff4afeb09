// Stand-in for the Adjust attribution SDK (com.adjust.sdk:adjust-android): only the member the app calls.
// The SDK is not started in this build, so it has no device id to give.
package com.adjust.sdk;

public class Adjust {

    /**
     * Always null here; Adjust gives its device id once its SDK has received one.
     */
    public static String getAdid() {
        return null;
    }
}
