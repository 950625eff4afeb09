// Stand-in for the BD (dhcw) ad SDK's float-icon listener.
package com.dhcw.sdk;

public interface BDAdvanceFloatIconListener {
    void onActivityClosed();

    void onAdClicked();

    void onAdFailed(int code, String msg);

    void onAdShow();

    void onDeeplinkCallback(boolean success);
}
