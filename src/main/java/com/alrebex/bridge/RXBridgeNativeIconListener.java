package com.alrebex.bridge;

/** The game script's listener for a native icon unit. */
public interface RXBridgeNativeIconListener {
    void success(String adInfo);
    void failure(String adInfo, String msg);
    void onAdShowSuccess(String adInfo);
    void onAdShowFailure(String adInfo, String msg);
    /**
     * A refresh passes imgUrl alongside the ad info.
     */
    void onRefresh(String adInfo, String imgUrl);
    void onClosed(String adInfo);
    void onRewarded(String adInfo);
}
