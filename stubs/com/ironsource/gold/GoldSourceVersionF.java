// Stand-in for the "GoldSource" SDK (com.ironsource.gold.GoldSourceVersionF): it is not here, so its start is
// written to the log under the tag "GoldSource".
package com.ironsource.gold;

import android.util.Log;

import com.ironsource.conf.DebugSettings;

public class GoldSourceVersionF {

    private static final GoldSourceVersionF INSTANCE = new GoldSourceVersionF();

    public static GoldSourceVersionF getInstance() {
        return INSTANCE;
    }

    public GoldSourceVersionF setDebugSettings(DebugSettings settings) {
        return this;
    }

    public void initialize(String key, String appKey) {
        Log.i("GoldSource", "initialize " + appKey);
    }
}
