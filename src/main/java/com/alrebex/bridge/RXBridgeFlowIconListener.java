package com.alrebex.bridge;

/** The game script's listener for a floating icon unit. */
public interface RXBridgeFlowIconListener {
    /**
     * Every adInfo here arrives as text, not as an RXAdInfo object.
     */
    void success(String adInfo);
    void failure(String adInfo, String msg);
    void onCreated(String adInfo);
    void onCreateError(String adInfo, String msg);
    void onShow(String adInfo);
    void onShowFailure(String adInfo, String msg);
    void onHide(String adInfo);
    void onDismiss(String adInfo);
    void onClick(String adInfo);
    void onRewarded(String adInfo);
}
