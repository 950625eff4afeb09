// Stand-in for the BD (dhcw) ad SDK's config (only the debug switch the app sets).
package com.dhcw.sdk.manager;

public class BDAdvanceConfig {

    private static final BDAdvanceConfig instance = new BDAdvanceConfig();

    public static BDAdvanceConfig getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
    }
}
