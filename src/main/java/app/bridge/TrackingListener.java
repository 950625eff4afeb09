/*
 * Contract between the tracking code and a host-supplied listener, reached through
 * ListenerDispatcher. A false return from a boolean method tells the dispatcher that the value was
 * refused, and the dispatcher keeps it for replayPending when that method stores one.
 */
package app.bridge;

import com.appsflyer.AdAssets;
import com.appsflyer.AppContext;
import com.appsflyer.AttributionData;

import java.util.List;

public interface TrackingListener {

    boolean onConversionData(List<AdAssets> list);

    boolean onAppOpenAttribution(List<AdAssets> list);

    boolean onAttributionData(List<AttributionData> list);

    boolean onPurchaseVerified(List<AppContext> list);

    boolean setCustomerUserId(String s);

    boolean setReferrer(String s);

    boolean setCampaign(String s);

    boolean setMediaSource(String s);

    boolean onEventSent(String s);

    boolean onEventFailed(String s);

    boolean onTokenRefreshed(String s);

    boolean setAdditionalData(String s);

    boolean onSessionStarted(String s);

    boolean isEnabled(String s);

    boolean setAfChannel(String s);

    boolean setDeviceId(String s);

    boolean setFirstLaunch(boolean b);

    /**
     * Called by replayPending after settings are refreshed and before any held value is resent.
     */
    void flush();

    void logTrace(String message);

    void logVerbose(String message);

    void logDebug(String message);

    void logInfo(String message);

    void logNotice(String message);

    void logWarning(String message);

    void logError(String message);

    void logCritical(String message);

    void logAlert(String message);

    /**
     * Ad notifications return nothing, so the dispatcher neither checks nor holds them.
     */
    void onRewardedVideoAdClosed(String data);

    void onInterstitialAdClicked(String data);
}
