// Stand-in for the BD (dhcw) ad SDK's manager: init answers on the main thread; user data is kept, not sent.
package com.dhcw.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dhcw.sdk.BDInitListener;

public class BDManager {

    private static final BDManager instance = new BDManager();
    private boolean init;

    public static BDManager getStance() {
        return instance;
    }

    public void init(Context context, String appId, BDInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            init = true;
            listener.onSuccess();
        });
    }

    public boolean issInit() {
        return init;
    }

    public void bindUserData(Context context, String appId, String userData) {
    }
}
