package com.alrebex.bridge;

/** The game script's listener for a splash unit: the load, then the shown ad's events. Each adInfo is RXAdInfo's text. */
public interface RXBridgeSplashListener {
    void success(String adInfo);
    void failure(String adInfo, String msg);
    /**
     * A timeout carries only the ad info, with no message, unlike failure.
     */
    void timeout(String adInfo);
    void onShowSuccess(String adInfo);
    void onShowFailure(String adInfo, String msg);
    void onClick(String adInfo);
    void onDismiss(String adInfo);
}
