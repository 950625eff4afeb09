package app.spin;

public interface SpinCallback {
    void onIconReady(String placementId);

    void onIconLoadFailed(String placementId, com.spin.ok.gp.utils.Error error);

    void onIconShowFailed(String placementId, com.spin.ok.gp.utils.Error error);

    void onIconClick(String placementId);

    void onInitSuccess();

    void onInitFailed(com.spin.ok.gp.utils.Error error);

    void onInteractiveOpen(String placementId);

    void onInteractiveOpenFailed(String placementId, com.spin.ok.gp.utils.Error error);

    void onInteractiveClose(String placementId);

    void onOfferWallOpen(String placementId);

    void onOfferWallOpenFailed(String placementId, com.spin.ok.gp.utils.Error error);

    void onOfferWallClose(String placementId);

    void onGSpaceRewards(String orders);
}
