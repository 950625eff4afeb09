// Stand-in for com.facebook.internal.t_2, the obfuscated app-settings manager of the Facebook SDK. Its server is not
// rebuilt, so no app's settings are ever fetched: there are none to give.
package com.facebook.internal;

public final class t_2 {
    private t_2() {
    }

    /** The settings fetched for the app id, or null while none were fetched. */
    public static s_2 b(String applicationId) {
        return null;
    }
}
