/*
 * Sits between the tracking code and whatever TrackingListener was installed with setDelegate,
 * passing every call through to that delegate. When a delegate's boolean method returns false, the
 * argument is kept in a PendingState so replayPending can send it again later. onTokenRefreshed,
 * onEventSent, onEventFailed, onSessionStarted and isEnabled only pass the result on and keep
 * nothing, and the void log and ad methods are pure pass-through. replayPending works only after
 * ActivityTracker.init has set initialized, and resends the settings-backed values first, then the
 * held lists, then the held strings.
 */
package app.bridge;

import android.text.TextUtils;

import app.reporting.EventTracker;
import com.appsflyer.AdAssets;
import com.appsflyer.AppContext;
import com.appsflyer.AttributionData;

import decoder.StringDecoder;
import settings.SettingsManager;

import java.util.List;

public class ListenerDispatcher implements TrackingListener {
    private static ListenerDispatcher instance = new ListenerDispatcher();

    private final String tag = StringDecoder.decode(new byte[]{}, "");

    private final PendingState pending = new PendingState();
    /**
     * Starts as a LogListener, whose boolean methods all return true, so until setDelegate is
     * called nothing is held back except the two values stored unconditionally.
     */
    private TrackingListener delegate = new LogListener();

    private ListenerDispatcher() {
    }

    public static ListenerDispatcher getInstance() {
        return instance;
    }

    /**
     * There is no null check, so after setDelegate(null) the next call to any method here throws
     * NullPointerException.
     */
    public void setDelegate(TrackingListener listener) {
        this.delegate = listener;
    }

    @Override
    public boolean onConversionData(List<AdAssets> adAssetsList) {
        // Example: if the delegate returns false for list A, A becomes pending.conversionData and
        // false goes back to the caller. A later refused list B replaces A, because only the
        // latest value of each kind is kept.
        if (!delegate.onConversionData(adAssetsList)) {
            pending.conversionData = adAssetsList;
            return false;
        }
        return true;
    }

    @Override
    public boolean onAppOpenAttribution(List<AdAssets> adAssetsList) {
        if (!delegate.onAppOpenAttribution(adAssetsList)) {
            pending.appOpenData = adAssetsList;
            return false;
        }
        return true;
    }

    @Override
    public boolean onAttributionData(List<AttributionData> list) {
        if (!delegate.onAttributionData(list)) {
            pending.attributionData = list;
            return false;
        }
        return true;
    }

    @Override
    public boolean onPurchaseVerified(List<AppContext> list) {
        if (!delegate.onPurchaseVerified(list)) {
            pending.validationData = list;
            return false;
        }
        return true;
    }

    @Override
    public boolean setCustomerUserId(String customerUserId) {
        // Stored before delegating and whatever the delegate returns, unlike most methods here.
        // replayPending takes the id from SettingsManager instead of this field.
        pending.customerUserId = customerUserId;
        return delegate.setCustomerUserId(customerUserId);
    }

    @Override
    public boolean setReferrer(String data) {
        if (!delegate.setReferrer(data)) {
            pending.referrer = data;
            return false;
        }
        return true;
    }

    @Override
    public boolean setCampaign(String campaign) {
        if (!delegate.setCampaign(campaign)) {
            pending.campaign = campaign;
            return false;
        }
        return true;
    }

    @Override
    public boolean onTokenRefreshed(String token) {
        if (!delegate.onTokenRefreshed(token)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean setMediaSource(String ms) {
        if (!delegate.setMediaSource(ms)) {
            pending.mediaSource = ms;
            return false;
        }
        return true;
    }

    @Override
    public boolean setAfChannel(String channel) {
        if (!delegate.setAfChannel(channel)) {
            pending.afChannel = channel;
            return false;
        }
        return true;
    }

    @Override
    public boolean setAdditionalData(String data) {
        if (!delegate.setAdditionalData(data)) {
            pending.additionalData = data;
            return false;
        }
        return true;
    }

    @Override
    public boolean setFirstLaunch(boolean _fl) {
        // Stored unconditionally like customerUserId. replayPending resends the flag read from
        // SettingsManager.isFirstLaunch rather than this field.
        pending.firstLaunch = _fl;
        return delegate.setFirstLaunch(_fl);
    }

    @Override
    public boolean onEventSent(String eventName) {
        if (!delegate.onEventSent(eventName)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onEventFailed(String eventName) {
        if (!delegate.onEventFailed(eventName)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean setDeviceId(String devId) {
        if (!delegate.setDeviceId(devId)) {
            pending.deviceId = devId;
            return false;
        }
        return true;
    }

    @Override
    public boolean onSessionStarted(String session) {
        if (!delegate.onSessionStarted(session)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isEnabled(String moduleId) {
        if (!delegate.isEnabled(moduleId)) {
            return false;
        }
        return true;
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    @Override
    public void logVerbose(String msg) {
        delegate.logVerbose(msg);
    }

    @Override
    public void logDebug(String msg) {
        delegate.logDebug(msg);
    }

    @Override
    public void logInfo(String msg) {
        delegate.logInfo(msg);
    }

    @Override
    public void logNotice(String msg) {
        delegate.logNotice(msg);
    }

    @Override
    public void logWarning(String msg) {
        delegate.logWarning(msg);
    }

    @Override
    public void logError(String msg) {
        delegate.logError(msg);
    }

    @Override
    public void logCritical(String msg) {
        delegate.logCritical(msg);
    }

    @Override
    public void logAlert(String msg) {
        delegate.logAlert(msg);
    }

    @Override
    public void logTrace(String msg) {
        delegate.logTrace(msg);
    }

    @Override
    public void onRewardedVideoAdClosed(String id) {
        delegate.onRewardedVideoAdClosed(id);
    }

    @Override
    public void onInterstitialAdClicked(String id) {
        delegate.onInterstitialAdClicked(id);
    }

    // Sends again the values that the delegate refused earlier.
    public void replayPending() {
        // initialized is set only by ActivityTracker.init, which also installs the host's
        // delegate. Before that, nothing is replayed and a warning goes to the current delegate
        // instead.
        if (ActivityTracker.getInstance().initialized) {
            String tag = StringDecoder.decode(new byte[]{}, "");
            // Refreshed first so that the first-launch flag and the customer id read below come
            // from current settings.
            SettingsManager.getInstance().refresh();

            getInstance().flush();

            boolean firstLaunch = SettingsManager.getInstance().isFirstLaunch();
            // The event value is picked from two decoded strings by the first-launch flag, and the
            // same flag then goes to setFirstLaunch.
            EventTracker.trackEventRaw(StringDecoder.decode(new byte[]{}, ""),
                    firstLaunch ? StringDecoder.decode(new byte[]{5}, "") : StringDecoder.decode(new byte[]{3}, ""),
                    true);

            setFirstLaunch(firstLaunch);
            if (!TextUtils.isEmpty(SettingsManager.getInstance().getCustomerUserId()))
                setCustomerUserId( SettingsManager.getInstance().getCustomerUserId() );

            // Each replay goes through this class's own methods, so a value the delegate refuses
            // again is written back into pending. Nothing in this class resets a pending field, so
            // a value that is accepted here is also sent again on each later replayPending call.
            if (pending.conversionData != null)
                this.onConversionData(pending.conversionData);
            if (pending.attributionData != null) {
                String LOG_TAG = StringDecoder.decode(new byte[]{}, "");
                this.onAttributionData(pending.attributionData);
            }
            if (pending.appOpenData != null)
                this.onAppOpenAttribution(pending.appOpenData);
            if (pending.validationData != null)
                this.onPurchaseVerified(pending.validationData);

            if (pending.campaign != null)
                this.setCampaign(pending.campaign);
            if (pending.referrer != null)
                this.setReferrer(pending.referrer);

            if (pending.mediaSource != null)
                this.setMediaSource(pending.mediaSource);
            if (pending.deviceId != null)
                this.setDeviceId(pending.deviceId);

            if (pending.afChannel != null)
                this.setAfChannel(pending.afChannel);
            if (pending.additionalData != null)
                this.setAdditionalData(pending.additionalData);
        }
        else {
            getInstance().logWarning(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    // Values held back until the delegate accepts them.
    public static class PendingState {
        /**
         * A null list means nothing is held for that kind. Each of these fields is written only by
         * a refusing branch above and read by replayPending.
         */
        List<AdAssets> conversionData = null;
        List<AttributionData> attributionData = null;
        List<AdAssets> appOpenData = null;
        List<AppContext> validationData = null;

        /**
         * Unlike the other fields, these two are written on every call and are not read by
         * replayPending.
         */
        String customerUserId;
        boolean firstLaunch;

        String campaign = null;
        String referrer = null;

        String mediaSource = null;
        String deviceId = null;

        String afChannel = null;
        String additionalData = null;

    }
}
