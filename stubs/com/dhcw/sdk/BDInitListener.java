// Stand-in for the BD (dhcw) ad SDK's init listener.
package com.dhcw.sdk;

public interface BDInitListener {
    void onError(int code, String msg);

    void onSuccess();
}
