package com.alrebex.bridge;

/** The game script's listener for the SDK's init result (a Unity AndroidJavaProxy). */
public interface RXBridgeInitListener {
    void onSDKInitSuccess();
    /**
     * Failure carries only a message and no ad info.
     */
    void onSDKInitFailure(String msg);
}
