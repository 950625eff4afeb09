package com.alrebex.bridge;

/** The game script's listener for an interstitial unit. */
public interface RXBridgeInterstitialListener {
    void success(String adInfo);
    void failure(String adInfo, String msg);
    void onAdShow(String adInfo);
    /**
     * A show failure carries a message besides the ad info.
     */
    void onAdShowFail(String adInfo, String msg);
    void onAdClick(String adInfo);
    void onAdClose(String adInfo);
}
