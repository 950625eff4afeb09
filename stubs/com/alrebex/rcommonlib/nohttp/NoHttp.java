// Stand-in for the NoHttp HTTP library bundled (renamed) in the RX SDK: its initializer.
package com.alrebex.rcommonlib.nohttp;

import android.content.Context;

public final class NoHttp {

    /** Sets the library up for the app; the stand-in's requests need nothing set up. */
    public static void initialize(Context context) {
    }
}
