package com.alrebex.bridge;

/** The game script's listener for a banner unit. */
public interface RXBridgeBannerListener {
    void success(String adInfo);
    void failure(String adInfo, String msg);
    /**
     * Unlike the other events, this one carries no ad info.
     */
    void onRenderSuccess();
    void onRenderFail(String adInfo, String msg);
    void onAdShow(String adInfo);
    void onAdClose(String adInfo);
    void onAdClick(String adInfo);
}
