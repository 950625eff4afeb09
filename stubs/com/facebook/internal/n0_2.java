// Stand-in for com.facebook.internal.n0_2, the obfuscated Utility of the Facebook SDK: its debug log.
package com.facebook.internal;

import android.util.Log;

public final class n0_2 {
    private n0_2() {
    }

    public static void a(String tag, Exception e) {
        Log.d(tag, e.getMessage(), e);
    }
}
