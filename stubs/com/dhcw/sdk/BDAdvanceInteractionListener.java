// Stand-in for the BD (dhcw) ad SDK's interaction (interstitial) listener.
package com.dhcw.sdk;

public interface BDAdvanceInteractionListener {
    void onAdClose();

    void onAdShow();

    void onAdClicked();

    void onAdFailed(int code, String msg);

    void onAdSuccess();

    void onDeeplinkCallback(boolean success);
}
