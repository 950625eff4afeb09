/*
 * Coordinates ad loading, showing and event reporting through one app-wide instance. Four handle
 * methods each take a JSON string and parse it behind their own loaded flag, passing the arrays to
 * AdRequestManager or AdConfigStore; once a flag is set, later calls return early. init starts the
 * mediation SDK, then registers listeners on AdRequestManager (units and slots) and on
 * BannerController, which forward events to the three AdCallback fields set through the setters.
 * The show methods try a unit first and fall back to a slot. rewardedPending decides whether slot
 * show and close events are reported as rewarded and passed to rewardListener.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.appsflyer.ad.InterstitialController;
import com.appsflyer.ad.BannerController;
import com.appsflyer.ad.AdControllerListener;
import app.util.DebugFlags;
import com.appsflyer.FeatureSwitches;
import com.appsflyer.Mediation;

import app.reporting.EventTracker;

import decoder.StringDecoder;

import callback.AdCallback;

import config.AdConfigStore;

import core.AdListener;
import core.AdSlot;
import core.AdTaskListener;
import core.AdUnit;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Central ad manager: loads ad configuration and forwards ad callbacks to the registered listeners.
 */
public class AdManager {

    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance, returned by getInstance.
     */
    private static final AdManager INSTANCE = new AdManager();
    /**
     * This flag and the three below each guard one handle method and are set only after a
     * non-empty array is loaded; nothing here resets them, so each kind of config loads at most
     * once per process.
     */
    private boolean adCacheLoaded = false;
    private boolean dataLoaded = false;
    private boolean rulesLoaded = false;
    private boolean configLoaded = false;
    /**
     * Receives banner events forwarded by attachBanner.
     */
    private AdCallback listener = null;
    /**
     * Receives show, close and failure events for slots.
     */
    private AdCallback showListener = null;
    /**
     * Receives every unit event, plus reward and close for slots shown while a reward is pending.
     */
    private AdCallback rewardListener = null;
    /**
     * Epoch milliseconds of the last slot shown or closed, written by updateShowTime; 0 until the
     * first such event.
     */
    private long lastShownTime = 0;
    /**
     * Set when showAd or trackRewardedAd falls back to a slot and cleared only by showAdNoReward;
     * closing a slot leaves it as it is.
     */
    private boolean rewardedPending = false;
    private static String logTag = StringDecoder.decode(new byte[]{}, "");

    private AdManager() {
    }

    public boolean isAdAvailable(String unitId) {
        // True if AdRequestManager can show a unit with this id, or a slot (through hasCachedAd).
        return AdRequestManager.getInstance().canShowUnit(unitId) || hasCachedAd(unitId);
    }

    public void logAdRequest(String unitId) {
        // The caller's id goes into sendAdEvent's adId parameter; type and unit id are null, so
        // sendAdEvent leaves those fields out.
        sendAdEvent(StringDecoder.decode(new byte[]{}, ""), null, null, unitId);
    }

    public void handleInitialArray(String json) {
        StringDecoder.decode(new byte[]{}, "");
        DebugFlags.logDebug(logTag, StringDecoder.decode(new byte[]{}, "") + json);
        // Null or empty input returns without touching rulesLoaded, so a later call can still
        // load.
        if (TextUtils.isEmpty(json)) return;
        if (rulesLoaded) return;
        try {
            // With ad modules switched off nothing loads and the flag stays false, so a later call
            // can load once they are on.
            if (FeatureSwitches.areAdModulesEnabled()) {
                JSONArray array = new JSONArray(json);
                // An empty array neither loads nor sets the flag.
                if (array.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    AdConfigStore.loadInitialConfig(array);
                    rulesLoaded = true;
                }
            }
        } catch (Exception e) {
            // Bad JSON or a failure in loadInitialConfig ends up here; rulesLoaded stays false and
            // the caller gets no exception.
            String msg = StringDecoder.decode(new byte[]{}, "") + e.getMessage();
        }
    }

    /**
     * Show ad without rewarding user
     */
    public void showAdNoReward(String unitId) {
        // Clearing the flag first makes the slot listener skip the reward event and rewardListener
        // for this slot.
        rewardedPending = false;
        AdRequestManager.getInstance().showSlot(unitId);
    }

    /**
     * Logs the request, then shows the unit, or a slot with the reward pending until it is dismissed.
     */
    public void trackRewardedAd(String unitId) {
        // The request is reported before either show path, even when no unit or slot turns out to
        // be ready.
        sendAdEvent(StringDecoder.decode(new byte[]{}, ""), null, null, unitId);
        if (AdRequestManager.getInstance().canShowUnit(unitId)) {
            AdRequestManager.getInstance().showUnit(unitId);
        } else {
            // Set before showSlot so the slot callbacks registered in initInterstitialCallbacks
            // treat this slot as rewarded when it is shown and closed.
            rewardedPending = true;
            AdRequestManager.getInstance().showSlot(unitId);
        }
    }

    public void handleConfigJson(String json) {
        StringDecoder.decode(new byte[]{}, "");
        DebugFlags.logDebug(logTag, StringDecoder.decode(new byte[]{}, "") + json);
        if (TextUtils.isEmpty(json)) return;
        if (configLoaded) return;
        try {
            JSONObject jsonObj = new JSONObject(json);
            // Both keys must be present, but the two arrays below are checked and loaded
            // independently.
            if (FeatureSwitches.areAdModulesEnabled()
                    && jsonObj.has(StringDecoder.decode(new byte[]{}, ""))
                    && jsonObj.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONArray provConfig = jsonObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                JSONArray ratioConfig = jsonObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                // Only the provider array sets configLoaded. A call with an empty provider array
                // but a non-empty ratio array loads the ratios and leaves the flag false, so the
                // ratios can be loaded again on a later call.
                if (provConfig != null && provConfig.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    AdRequestManager.getInstance().loadSlotsFromJson(provConfig);
                    configLoaded = true;
                }
                if (ratioConfig != null && ratioConfig.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    AdConfigStore.loadRatioConfig(ratioConfig);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Get the singleton instance.
     */
    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Set callback listener.
     */
    public void setListener(AdCallback listener) {
        // Replaces any earlier listener; null stops banner forwarding because each forwarder
        // checks for null.
        this.listener = listener;
    }

    public void setShowListener(AdCallback listener) {
        this.showListener = listener;
    }

    /**
     * Check if a cached ad exists for the given unit.
     */
    public boolean hasCachedAd(String unitId) {
        // Asks AdRequestManager about slots only, not units.
        return AdRequestManager.getInstance().canShowSlot(unitId);
    }

    public void setRewardListener(AdCallback listener) {
        this.rewardListener = listener;
    }

    public void logAdImpression(String unitId) {
        // As in logAdRequest, the id is passed as sendAdEvent's adId.
        sendAdEvent(StringDecoder.decode(new byte[]{}, ""), null, null, unitId);
    }

    public void handleNewAdsArray(String json) {
        StringDecoder.decode(new byte[]{}, "");
        DebugFlags.logDebug(logTag, StringDecoder.decode(new byte[]{}, "") + json);
        if (TextUtils.isEmpty(json)) return;
        // Same guards as handleInitialArray: empty input and an already-loaded provider list both
        // return early.
        if (dataLoaded) return;
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (FeatureSwitches.areAdModulesEnabled() && jsonObj.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONArray providers = jsonObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                // dataLoaded is set only when the providers array is non-empty.
                if (providers != null && providers.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    AdConfigStore.loadProviders(providers);
                    dataLoaded = true;
                }
            }
        } catch (Exception e) {
        }
    }

    public void handleAdsConfigArray(String json) {
        StringDecoder.decode(new byte[]{}, "");
        DebugFlags.logDebug(logTag, StringDecoder.decode(new byte[]{}, "") + json);
        if (TextUtils.isEmpty(json)) return;
        if (adCacheLoaded) return;
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (FeatureSwitches.areAdModulesEnabled()
                    && jsonObj.has(StringDecoder.decode(new byte[]{}, ""))
                    && jsonObj.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONArray adsList = jsonObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                JSONArray statusList = jsonObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                // adCacheLoaded depends only on the ads list. The status list is loaded whenever
                // it is non-empty, including on calls that leave the flag false.
                if (adsList != null && adsList.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    AdRequestManager.getInstance().loadUnitsFromJson(adsList);
                    adCacheLoaded = true;
                }
                if (statusList != null && statusList.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    AdConfigStore.loadStatusList(statusList);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a props object holding the action plus whichever of type, unitId and adId are
     * non-empty, wraps it in a payload with one fixed entry, and passes it to EventTracker.
     * Example: ("a", null, null, "x") gives props with only the action and adId fields. JSON or
     * tracker exceptions are printed and not rethrown.
     */
    private void sendAdEvent(String action, String type, String unitId, String adId) {
        try {
            JSONObject payload = new JSONObject();
            JSONObject props = new JSONObject();
            props.put(StringDecoder.decode(new byte[]{}, ""), action);
            if (!TextUtils.isEmpty(type)) props.put(StringDecoder.decode(new byte[]{}, ""), type);
            if (!TextUtils.isEmpty(unitId)) {
                props.put(StringDecoder.decode(new byte[]{}, ""), unitId);
            }
            if (!TextUtils.isEmpty(adId)) props.put(StringDecoder.decode(new byte[]{}, ""), adId);
            payload.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            payload.put(StringDecoder.decode(new byte[]{}, ""), props);
            EventTracker.trackObject(StringDecoder.decode(new byte[]{}, ""), payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadBanner() {
        BannerController.getInstance().reload();
    }

    /**
     * Called from init, so slot events are forwarded only after init has run.
     */
    private void initInterstitialCallbacks(Activity act) {
        InterstitialController.getInstance().loadAd(act);
        AdRequestManager.getInstance().setSlotListener(new AdTaskListener() {
            @Override
            public void onAdClosed(AdSlot slot) {
                // A pending reward on close sends a rewarded event, then calls rewardListener with
                // onAdRewarded before onAdClosed.
                if (rewardedPending) {
                    sendAdEvent(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""), slot.getUnitId(), slot.getAdId());
                    if (rewardListener != null) {
                        rewardListener.onAdRewarded(slot.getAdId());
                        rewardListener.onAdClosed(slot.getAdId());
                    }
                }
                // showListener hears every slot close, whether or not a reward was pending.
                if (showListener != null) {
                    showListener.onAdClosed(slot.getAdId());
                }
                updateShowTime();
            }

            @Override
            public void onAdFailed(AdSlot slot) {
                if (showListener != null) {
                    showListener.onAdFailed(slot.getAdId());
                }
            }

            @Override
            public void onAdShown(AdSlot slot) {
                // While a reward is pending, a slot show only sends a report; rewardListener is
                // not called until the slot closes.
                if (rewardedPending) {
                    sendAdEvent(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""), slot.getUnitId(), slot.getAdId());
                }
                if (showListener != null) showListener.onAdShow(slot.getAdId());
                updateShowTime();
            }
        });
    }

    /**
     * Forwards each of the six banner events to listener under the same id, with hidden mapped to
     * closed and load failure to failed, then attaches the banner to the container.
     */
    private void attachBanner(Activity act, ViewGroup container) {
        BannerController.getInstance().setListener(new AdControllerListener() {
            @Override
            public void onAdLoaded(String unitId) {
                if (listener != null) listener.onAdLoaded(unitId);
            }

            @Override
            public void onAdHidden(String unitId) {
                if (listener != null) listener.onAdClosed(unitId);
            }

            @Override
            public void onAdLoadFailed(String unitId) {
                if (listener != null) listener.onAdFailed(unitId);
            }

            @Override
            public void onAdClicked(String unitId) {
                if (listener != null) listener.onAdClicked(unitId);
            }

            @Override
            public void onAdRewarded(String unitId) {
                if (listener != null) listener.onAdRewarded(unitId);
            }

            @Override
            public void onAdShow(String unitId) {
                if (listener != null) listener.onAdShow(unitId);
            }
        }).attach(act, container);
    }

    private void updateShowTime() {
        // Wall-clock milliseconds, the same value as System.currentTimeMillis.
        lastShownTime = new Date().getTime();
    }

    /**
     * The SDK starts first. The unit, slot and banner listeners are then registered, so callbacks
     * reach the AdCallback fields only after this call.
     */
    public void init(Activity act, ViewGroup container) {
        Mediation.initSdk(act);
        initRewardedCallbacks(act);
        initInterstitialCallbacks(act);
        attachBanner(act, container);
    }

    public void showAd(String unitId) {
        // Same unit-or-slot choice as trackRewardedAd, without reporting the request first.
        if (AdRequestManager.getInstance().canShowUnit(unitId)) {
            AdRequestManager.getInstance().showUnit(unitId);
        } else {
            rewardedPending = true;
            AdRequestManager.getInstance().showSlot(unitId);
        }
    }

    public void showBanner(int position) {
        BannerController.getInstance().showBanner(position);
    }


    /**
     * Returns the time from updateShowTime, or 0 if no slot has been shown or closed.
     */
    public long getLastShownTime() {
        return lastShownTime;
    }

    /**
     * Loads a rewarded ad and registers the unit listener; every unit callback goes to
     * rewardListener only.
     */
    private void initRewardedCallbacks(Activity act) {
        com.appsflyer.ad.RewardedController.getInstance().loadAd(act);
        AdRequestManager.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdFailed(AdUnit unit) {
                if (rewardListener != null) rewardListener.onAdFailed(unit.getAdId());
            }

            @Override
            public void onAdClosed(AdUnit unit) {
                if (rewardListener != null) rewardListener.onAdClosed(unit.getAdId());
                // A unit close updates InterstitialController's shown time, not lastShownTime in
                // this class.
                InterstitialController.getInstance().markShownTime();
            }

            @Override
            public void onAdShown(AdUnit unit) {
                // Every unit show is reported, whatever the state of rewardedPending.
                sendAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), unit.getUnitId(), unit.getAdId());
                if (rewardListener != null) rewardListener.onAdShow(unit.getAdId());
            }

            @Override
            public void onAdRewarded(AdUnit unit) {
                // The reward is reported before it is forwarded.
                sendAdEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), unit.getUnitId(), unit.getAdId());
                if (rewardListener != null) rewardListener.onAdRewarded(unit.getAdId());
            }
        });
    }
}
