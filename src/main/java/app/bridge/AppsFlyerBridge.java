/*
 * Exposes flat static entry points through which the JavaScript side drives ads, event tracking,
 * settings and device queries, returning results directly or through
 * ExportJavaFunction.CallBackToJS when an Object callback is passed. Many ad commands are wrapped
 * in a Runnable and queued on AppGlobals.getMainHandler(), so the call returns before AdDispatcher
 * acts, while queries such as isAdLoaded, isAdReady and isAdPlayed call AdDispatcher directly and
 * return its answer. Settings calls forward to the SettingsManager singleton. Event calls go to
 * two different EventTracker classes, app.reporting and app.util. Session restarts coordinate
 * ActivityTracker, SplashOverlay, ListenerDispatcher and SettingsManager through one delayed step.
 */
package app.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.ad.AdDispatcher;
import com.appsflyer.AppGlobals;
import com.appsflyer.FeatureSwitches;
import com.appsflyer.Mediation;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.appsflyer.AttributionEvents;

import ads.AdManager;

import app.reporting.EventTracker;
import app.reporting.StoredPrefs;

import settings.SettingsManager;

import decoder.StringDecoder;

import app.util.AppInfo;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.SplashOverlay;
import app.util.VibratorHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppsFlyerBridge {
    /**
     * Log tag for the error logs in trackEvent and setIntSettingMap, and the value returned by
     * getTag.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public static void logEvent(String event) {
        StringDecoder.decode(new byte[]{}, "");
        SettingsManager.getInstance().logEvent(event);
    }

    /**
     * Builds the list from one named array inside the JSON object, casting each element to
     * Integer. If parsing fails, or an element is not boxed as Integer (for example a fractional
     * number), the exception is printed and swallowed. The list then keeps only the elements added
     * before the failure. SettingsManager.setIntList is still called in every case, possibly with
     * an empty list.
     */
    public static void setIntList(String json) {
        StringDecoder.decode(new byte[]{}, "");
        List<Integer> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.getJSONArray(
                    StringDecoder.decode(new byte[]{7, 88, 92, 0, 60, 81, 0, 68}, ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add((Integer) jsonArray.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SettingsManager.getInstance().setIntList(list);
    }

    /**
     * Queues an availability check on the main handler; the boolean returned by isAdAvailable is
     * discarded, so callers who need the answer should use isAdLoaded or callbackAdLoaded instead.
     */
    public static void checkAdAsync(String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().isAdAvailable(adId);
            }
        });
    }

    public static void dismissAd(String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().logCustomEvent(adId);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, handing the raw string straight to
     * Attribution.storeSettings without parsing.
     */
    public static void setAppSetting(String setting) {
        StringDecoder.decode(new byte[]{}, "");
        com.appsflyer.Attribution.storeSettings(setting);
    }

    /**
     * Unlike most ad commands here, showAdNoReward is invoked directly on the caller's thread
     * rather than queued on the main handler.
     */
    public static void setAdUnit(String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AdDispatcher.getInstance().showAdNoReward(adId);
    }

    /**
     * Both gates are evaluated inside the runnable, so they use the settings and last-shown time
     * current when the handler runs, not when this method was called.
     */
    public static void showAdIfReady(String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                // First gate: AppUtils.isAllowed judges the ad-check value from SettingsManager; a
                // refusal ends the runnable without showing anything.
                if (!AppUtils.isAllowed(SettingsManager.getInstance().getAdCheckValue())) {
                    getTag();
                    StringDecoder.decode(new byte[]{}, "");
                    return;
                }
                // the minimum interval since the last ad has not passed yet
                if (new Date().getTime() - AdManager.getInstance().getLastShownTime()
                        < SettingsManager.getInstance().getAdIntervalSeconds() * 1000.0F) {
                    getTag();
                    StringDecoder.decode(new byte[]{}, "");
                    return;
                }
                // Reached only when both gates pass. With an interval of 30 seconds the threshold
                // is 30000.0 ms, compared as floating point, so an ad last shown 20000 ms ago is
                // skipped and one shown 31000 ms ago goes on to handleInitialArray.
                AdDispatcher.getInstance().handleInitialArray(adId);
            }
        });
    }

    /**
     * Records an impression, then checks availability synchronously, and queues showAd only when
     * an ad is available. The returned boolean reflects availability at call time, not whether the
     * later show succeeds.
     */
    public static boolean prepareAd(String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AdDispatcher.getInstance().logAdImpression(adId);
        if (AdDispatcher.getInstance().isAdAvailable(adId)) {
            AppGlobals.getMainHandler().post(new Runnable() {
                public void run() {
                    AdDispatcher.getInstance().showAd(adId);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Queues AdDispatcher.handleConfigJson with the given id on the main handler.
     */
    public static void hideAd(String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().handleConfigJson(adId);
            }
        });
    }

    public static void setSettingString(String setting) {
        StringDecoder.decode(new byte[]{}, "");
        SettingsManager.getInstance().setSettingString(setting);
    }

    /**
     * Package-private accessor for TAG.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Availability is checked on the caller's thread and delivered to the callback immediately,
     * without showing anything.
     */
    public static void callbackAdLoaded(Object callback, String adId) {
        StringDecoder.decode(new byte[]{}, "");
        boolean loaded = AdDispatcher.getInstance().isAdAvailable(adId);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), loaded);
    }

    /**
     * Callback counterpart of prepareAd: the impression is logged and the callback gets the
     * availability result before showAd is queued, so the JavaScript side learns readiness even
     * when no ad is shown.
     */
    public static void callbackAdReady(Object callback, String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AdDispatcher.getInstance().logAdImpression(adId);
        boolean ready = AdDispatcher.getInstance().isAdAvailable(adId);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), ready);
        if (ready) {
            AppGlobals.getMainHandler().post(new Runnable() {
                public void run() {
                    AdDispatcher.getInstance().showAd(adId);
                }
            });
        }
    }

    /**
     * Queues AdDispatcher.reloadBanner; nothing here checks whether a banner exists first.
     */
    public static void clearAds() {
        StringDecoder.decode(new byte[]{}, "");
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().reloadBanner();
            }
        });
    }

    /**
     * Goes through app.util.EventTracker with the application context, not the imported
     * app.reporting.EventTracker used by setParam and the trackEvent overloads.
     */
    public static void trackCustomEvent(String eventName, String value) {
        StringDecoder.decode(new byte[]{}, "");
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                app.util.EventTracker.trackEventValue(AppGlobals.getApplication(), eventName, value);
            }
        });
    }

    /**
     * When AppUtils.parseMap returns null the event is dropped silently. The int-valued overload
     * instead substitutes an empty map and still tracks the event.
     */
    public static void trackEventWithMap(String eventName, String json) {
        StringDecoder.decode(new byte[]{}, "");
        Map<String, String> map = AppUtils.parseMap(json);
        if (map != null) {
            AppGlobals.getMainHandler().post(new Runnable() {
                public void run() {
                    app.util.EventTracker.trackEventParams(AppGlobals.getApplication(), eventName, map);
                }
            });
        }
    }

    /**
     * Synchronous key/value event through app.reporting.EventTracker; nothing is queued.
     */
    public static void setParam(String key, String value) {
        StringDecoder.decode(new byte[]{}, "");
        EventTracker.trackPairEvent(key, value);
    }

    public static boolean isSdkReady(String name) {
        return SettingsManager.getInstance().isReady(name);
    }

    /**
     * Asks hasCachedAd, which is a different check from the isAdAvailable call used by isAdLoaded
     * below.
     */
    public static boolean isAdReady(String adId) {
        StringDecoder.decode(new byte[]{}, "");
        return AdDispatcher.getInstance().hasCachedAd(adId);
    }

    public static boolean isAdLoaded(String adId) {
        StringDecoder.decode(new byte[]{}, "");
        return AdDispatcher.getInstance().isAdAvailable(adId);
    }

    /**
     * The ActivityTracker flag is set at once. Dismissing the splash, replaying pending listeners
     * and restarting SettingsManager follow about 10 ms later, in that order, inside one runnable.
     */
    public static void restartSdk(String value) {
        StringDecoder.decode(new byte[]{}, "");
        ActivityTracker.getInstance().enabled = true;
        AppGlobals.getMainHandler().postDelayed(new Runnable() {
            public void run() {
                SplashOverlay.getInstance().dismiss();
                ListenerDispatcher.getInstance().replayPending();
                SettingsManager.getInstance().restart();
            }
        }, 10L);
    }

    public static void setUserSetting(String setting) {
        String message = StringDecoder.decode(new byte[]{}, "") + setting;
        SettingsManager.getInstance().setUserSetting(setting);
    }

    /**
     * Shorthand for sendEvent with the flag fixed to false, so it is counted with a value of 1.
     */
    public static void startWithId(String id) {
        sendEvent(id, false);
    }

    /**
     * Returns the raw long from SettingsManager. getTimeoutAsFloat and the callback overload
     * report the same value.
     */
    public static long getTimeout() {
        StringDecoder.decode(new byte[]{}, "");
        return SettingsManager.getInstance().getTimeout();
    }

    /**
     * The activity is whatever ActivityTracker holds at call time. Any Exception from
     * Mediation.start is printed and swallowed, so callers get no failure signal.
     */
    public static void initSdk() {
        StringDecoder.decode(new byte[]{}, "");
        try {
            Mediation.start(ActivityTracker.getInstance().getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applySettings() {
        StringDecoder.decode(new byte[]{}, "");
        SettingsManager.getInstance().applySettings();
    }

    /**
     * Registration is queued and uses the application context rather than an activity.
     */
    public static void registerReceiver() {
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                VibratorHelper.registerReceiver(AppGlobals.getApplication());
            }
        });
    }

    /**
     * Queues AdDispatcher.pausePromo with the given string.
     */
    public static void reportAdStatus(String status) {
        String message = StringDecoder.decode(new byte[]{}, "") + status;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().pausePromo(status);
            }
        });
    }

    /**
     * Queues AdDispatcher.reportPlacementEvent with the given string.
     */
    public static void reportAdReward(String reward) {
        String message = StringDecoder.decode(new byte[]{}, "") + reward;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().reportPlacementEvent(reward);
            }
        });
    }

    /**
     * Synchronous: the answer comes straight from AdDispatcher.isPlacementShowing on the caller's
     * thread.
     */
    public static boolean isAdPlayed(String adId) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        boolean played = AdDispatcher.getInstance().isPlacementShowing(adId);
        String resultMessage = StringDecoder.decode(new byte[]{}, "") + played;
        return played;
    }

    /**
     * Synchronous check through AdDispatcher.isPlacementReady.
     */
    public static boolean isAdCached(String adId) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        return AdDispatcher.getInstance().isPlacementReady(adId);
    }

    /**
     * Queues AdDispatcher.cancelPlacementAd; removeAd below queues destroyPlacementAd instead, so
     * the two are not interchangeable.
     */
    public static void clearAd(String adId) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().cancelPlacementAd(adId);
            }
        });
    }

    public static void removeAd(String adId) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().destroyPlacementAd(adId);
            }
        });
    }

    /**
     * The referrer string is handed to app.util.EventTracker with the application context once the
     * handler runs.
     */
    public static void sendReferrer(String referrer) {
        StringDecoder.decode(new byte[]{}, "");
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                app.util.EventTracker.sendReferrer(AppGlobals.getApplication(), referrer);
            }
        });
    }

    public static void openApp(String bundleId) {
        StringDecoder.decode(new byte[]{}, "");
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                // falls back to the app's own bundle id
                String id = TextUtils.isEmpty(bundleId) ? AppInfo.getAppId(AppGlobals.getApplication()) : bundleId;
                // The activity and the launch extra are both read when the runnable executes, so a
                // later ActivityTracker or settings change before that point takes effect.
                AppUtils.openApp(ActivityTracker.getInstance().getActivity(), id,
                        SettingsManager.getInstance().getLaunchExtra());
            }
        });
    }

    public static void trackSession(String value) {
        String message = StringDecoder.decode(new byte[]{}, "") + value;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                // Uses the tracked activity and discards the boolean result. handlePackage below
                // does the same work with the application context and returns the result.
                AppUtils.handlePackage(ActivityTracker.getInstance().getActivity(), value);
            }
        });
    }

    /**
     * Records the status with an empty extra, then goes through restartSdk, so the splash
     * dismissal and settings restart follow about 10 ms later.
     */
    public static void setFlagSession(String id, int type, String value) {
        ActivityTracker.getInstance().setStatus(type, value, "");
        restartSdk(value);
    }

    public static String getStatusCode() {
        String message = StringDecoder.decode(new byte[]{}, "") + StoredPrefs.getStatusCode();
        return StoredPrefs.getStatusCode();
    }

    /**
     * Same long timeout widened to float. Values above 16777216 can lose precision, for example
     * 16777217 becomes 16777216.0.
     */
    public static float getTimeoutAsFloat() {
        StringDecoder.decode(new byte[]{}, "");
        return SettingsManager.getInstance().getTimeout();
    }

    /**
     * Queues AdDispatcher.resumePromo with the given string.
     */
    public static void reportAdRevenue(String revenue) {
        String message = StringDecoder.decode(new byte[]{}, "") + revenue;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().resumePromo(revenue);
            }
        });
    }

    /**
     * Delegates with the flag false, so the sentinel check in the three-argument form still
     * applies.
     */
    public static void trackEventInfo(String eventName, String payload) {
        trackEventInfo(eventName, payload, false);
    }

    /**
     * Country code is computed synchronously by getCountryCode and pushed to the callback.
     */
    public static void callbackCountryCode(Object callback) {
        StringDecoder.decode(new byte[]{}, "");
        String country = getCountryCode();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), country);
    }

    /**
     * Returns AttributionEvents.getInstallId() unchanged.
     */
    public static String getRegistrationId() {
        StringDecoder.decode(new byte[]{}, "");
        String id = AttributionEvents.getInstallId();
        String message = StringDecoder.decode(new byte[]{}, "") + id;
        return id;
    }

    public static String getAccessToken() {
        StringDecoder.decode(new byte[]{}, "");
        String token = SettingsManager.getInstance().getAccessToken();
        String message = StringDecoder.decode(new byte[]{}, "") + token;
        return token;
    }

    public static boolean isVpnFree() {
        StringDecoder.decode(new byte[]{}, "");
        boolean free = SettingsManager.getInstance().isVpnFree();
        String message = StringDecoder.decode(new byte[]{}, "") + free;
        return free;
    }

    /**
     * NetOptCtrl is consulted only while the feature switch is on; otherwise the answer is false
     * without touching NetOptCtrl.
     */
    public static boolean isNetOptUsed() {
        boolean successUsed;
        if (FeatureSwitches.isNetOptEnabled()) {
            successUsed = NetOptCtrl.getInstance().isSuccessUsed();
        } else {
            successUsed = false;
        }
        String message = StringDecoder.decode(new byte[]{}, "") + successUsed;
        return successUsed;
    }

    /**
     * Queues AdDispatcher.pausePlacement; resumeAd queues the matching resumePlacement.
     */
    public static void pauseAd(String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().pausePlacement(adId);
            }
        });
    }

    /**
     * Queues AdDispatcher.closePromo with the given id.
     */
    public static void destroyAd(String adId) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().closePromo(adId);
            }
        });
    }

    /**
     * Same as the three-argument form, but passes the caller's extra to setStatus instead of an
     * empty one.
     */
    public static void setFlagSession(String id, int type, String value, String extra) {
        ActivityTracker.getInstance().setStatus(type, value, extra);
        restartSdk(value);
    }

    /**
     * The int mode goes unchanged to AdDispatcher.showBanner once the handler runs.
     */
    public static void setAdMode(int mode) {
        StringDecoder.decode(new byte[]{}, "");
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().showBanner(mode);
            }
        });
    }

    /**
     * Callback form of isVpnFree; the value is read synchronously and then pushed to the callback.
     */
    public static void isVpnFree(Object callback) {
        StringDecoder.decode(new byte[]{}, "");
        boolean free = SettingsManager.getInstance().isVpnFree();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), free);
    }

    public static void callbackLocaleName(Object callback) {
        StringDecoder.decode(new byte[]{}, "");
        String locale = getLocaleName();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), locale);
    }

    public static boolean isDeviceRooted() {
        StringDecoder.decode(new byte[]{}, "");
        return DeviceInfo.isRooted();
    }

    public static void resumeAd(String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().resumePlacement(adId);
            }
        });
    }

    /**
     * Callback form of isAdReady; it uses hasCachedAd, not isAdAvailable.
     */
    public static void isAdReady(Object callback, String adId) {
        StringDecoder.decode(new byte[]{}, "");
        boolean ready = AdDispatcher.getInstance().hasCachedAd(adId);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), ready);
    }

    /**
     * A name equal to the decoded sentinel string is ignored. Every other name is counted with a
     * fixed value of 1 and the caller's flag.
     */
    public static void sendEvent(String eventName, boolean flag) {
        String message = StringDecoder.decode(new byte[]{}, "") + eventName
                + StringDecoder.decode(new byte[]{}, "") + flag;
        if (StringDecoder.decode(new byte[]{}, "").equals(eventName)) {
            return;
        }
        EventTracker.trackIntEventWithFlag(eventName, 1, flag);
    }

    public static void trackEvent(String eventName, String payload) {
        trackEvent(eventName, payload, false);
    }

    /**
     * Forwards the rectangle unchanged to AdDispatcher.sendPlacementEvent once the handler runs.
     */
    public static void resizeAd(String adId, int x, int y, int width, int height) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().sendPlacementEvent(adId, x, y, width, height);
            }
        });
    }

    /**
     * Starts from the configuration locale's string form. When it is non-empty, one substring is
     * replaced, the result is split with String.split (a regular expression), and parts beyond the
     * second are dropped. Parts A, B and C become A + separator + B; a value with two or fewer
     * parts is returned after the replacement only.
     */
    public static String getLocaleName() {
        StringDecoder.decode(new byte[]{}, "");
        String locale = AppGlobals.getApplication().getResources().getConfiguration().locale.toString();
        String message = StringDecoder.decode(new byte[]{}, "") + locale;
        if (!TextUtils.isEmpty(locale)) {
            locale = locale.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            String[] parts = locale.split(StringDecoder.decode(new byte[]{}, ""));
            if (parts.length > 2) {
                locale = parts[0] + StringDecoder.decode(new byte[]{}, "") + parts[1];
            }
        }
        String resultMessage = StringDecoder.decode(new byte[]{}, "") + locale;
        return locale;
    }

    /**
     * Single-argument form; the two-argument setSystemSetting forwards a key and value separately.
     */
    public static void setSystemSetting(String setting) {
        String message = StringDecoder.decode(new byte[]{}, "") + setting;
        SettingsManager.getInstance().setSystemSetting(setting);
    }

    /**
     * Queues AdDispatcher.dismissPlacement with the given id.
     */
    public static void closeAd(String adId) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().dismissPlacement(adId);
            }
        });
    }

    /**
     * Queues AdDispatcher.ignorePlacementMessage with the given id.
     */
    public static void stopAd(String adId) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().ignorePlacementMessage(adId);
            }
        });
    }

    /**
     * A null or empty payload is logged under TAG and dropped, since TextUtils.isEmpty covers
     * both. Any exception from trackJsonEvent is printed and swallowed.
     */
    public static void trackEvent(String eventName, String payload, boolean flag) {
        String message = StringDecoder.decode(new byte[]{}, "") + eventName
                + StringDecoder.decode(new byte[]{}, "") + flag;
        if (TextUtils.isEmpty(payload)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        try {
            EventTracker.trackJsonEvent(eventName, payload, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same sentinel-name rule as sendEvent, but unlike trackEvent it passes a null or
     * empty payload on to trackEventRaw unchecked.
     */
    public static void trackEventInfo(String eventName, String payload, boolean flag) {
        String message = StringDecoder.decode(new byte[]{}, "") + eventName
                + StringDecoder.decode(new byte[]{}, "") + payload
                + StringDecoder.decode(new byte[]{}, "") + flag;
        if (StringDecoder.decode(new byte[]{}, "").equals(eventName)) {
            return;
        }
        EventTracker.trackEventRaw(eventName, payload, flag);
    }

    public static void showAdInActivity(String adId, int x, int y, int width, int height) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                // The activity is fetched when the runnable runs, so it is the one ActivityTracker
                // holds at that moment, not at call time.
                AdDispatcher.getInstance().showPromo(ActivityTracker.getInstance().getActivity(), adId, x, y, width, height);
            }
        });
    }

    /**
     * Version name read through AppInfo with the application context.
     */
    public static String getVersion() {
        StringDecoder.decode(new byte[]{}, "");
        return AppInfo.getVersionName(AppGlobals.getApplication());
    }

    public static String getAndroidId() {
        StringDecoder.decode(new byte[]{}, "");
        return DeviceInfo.getAndroidIdNoContext();
    }

    /**
     * Map overload of trackEventWithMap; a null map is ignored and no event is queued.
     */
    public static void trackEventWithMap(String eventName, Map<String, String> map) {
        StringDecoder.decode(new byte[]{}, "");
        if (map != null) {
            AppGlobals.getMainHandler().post(new Runnable() {
                public void run() {
                    app.util.EventTracker.trackEventParams(AppGlobals.getApplication(), eventName, map);
                }
            });
        }
    }

    /**
     * Delegates with the flag false.
     */
    public static void trackEvent(String eventName, Map<String, Object> payload) {
        trackEvent(eventName, payload, false);
    }

    public static void setSystemSetting(String key, String value) {
        String message = StringDecoder.decode(new byte[]{}, "") + key
                + StringDecoder.decode(new byte[]{}, "") + value;
        SettingsManager.getInstance().setSystemSetting(key, value);
    }

    public static void trackEvent(String eventName, Map<String, Object> payload, boolean flag) {
        String message = StringDecoder.decode(new byte[]{}, "") + eventName
                + StringDecoder.decode(new byte[]{}, "") + flag;
        EventTracker.trackMapEventWithFlag(eventName, payload, flag);
    }

    /**
     * Locale.getDefault().getCountry() returns an empty string when the default locale has no
     * region.
     */
    public static String getCountryCode() {
        StringDecoder.decode(new byte[]{}, "");
        String country = Locale.getDefault().getCountry();
        String message = StringDecoder.decode(new byte[]{}, "") + country;
        return country;
    }

    /**
     * Callback form of getTimeout, delivering the long value unchanged.
     */
    public static void getTimeout(Object callback) {
        StringDecoder.decode(new byte[]{}, "");
        long timeout = SettingsManager.getInstance().getTimeout();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), timeout);
    }

    /**
     * No payload check here, unlike the String overload; the JSONObject goes straight to
     * trackObjectEventWithFlag.
     */
    public static void trackEvent(String eventName, JSONObject payload, boolean flag) {
        EventTracker.trackObjectEventWithFlag(eventName, payload, flag);
    }

    public static void setFlag(boolean value) {
        String message = StringDecoder.decode(new byte[]{}, "") + value;
    }

    /**
     * A failed parse becomes an empty HashMap, so the event is still tracked with the value. This
     * differs from the two-argument JSON overload, which drops it.
     */
    public static void trackEventWithMap(String eventName, String json, int value) {
        StringDecoder.decode(new byte[]{}, "");
        Map<String, String> map = AppUtils.parseMap(json);
        trackEventWithMap(eventName, map == null ? new HashMap<String, String>() : map, value);
    }

    /**
     * Callback form of getAccessToken; the token is read synchronously and then pushed to the
     * callback.
     */
    public static void getAccessToken(Object callback) {
        StringDecoder.decode(new byte[]{}, "");
        String token = SettingsManager.getInstance().getAccessToken();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), token);
    }

    /**
     * Synchronous; returns AppUtils.handlePackage's result, unlike trackSession, which queues the
     * same call and discards it.
     */
    public static boolean handlePackage(String value) {
        return AppUtils.handlePackage(AppGlobals.getApplication(), value);
    }

    /**
     * Queues AdDispatcher.setFlagValue with the id and the boolean.
     */
    public static void setAdEnabled(String adId, boolean enabled) {
        StringDecoder.decode(new byte[]{}, "");
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().setFlagValue(adId, enabled);
            }
        });
    }

    /**
     * Exceptions from SettingsManager.setIntSetting are printed and swallowed, so a rejected value
     * leaves the caller unaware.
     */
    public static void setIntSetting(int type, String value) {
        String message = StringDecoder.decode(new byte[]{}, "") + type;
        try {
            SettingsManager.getInstance().setIntSetting(type, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues AdDispatcher.ignorePlacementEvent with the id and rectangle.
     */
    public static void moveAd(String adId, int x, int y, int width, int height) {
        StringDecoder.decode(new byte[]{}, "");
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().ignorePlacementEvent(adId, x, y, width, height);
            }
        });
    }

    /**
     * Null map is ignored; otherwise the map and int value are queued for
     * app.util.EventTracker.trackEventWithValue.
     */
    public static void trackEventWithMap(String eventName, Map<String, String> map, int value) {
        StringDecoder.decode(new byte[]{}, "");
        if (map != null) {
            AppGlobals.getMainHandler().post(new Runnable() {
                public void run() {
                    app.util.EventTracker.trackEventWithValue(AppGlobals.getApplication(), eventName, map, value);
                }
            });
        }
    }

    public static void isDeviceRooted(Object callback) {
        StringDecoder.decode(new byte[]{}, "");
        boolean rooted = DeviceInfo.isRooted();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), rooted);
    }

    /**
     * Queues AdDispatcher.showOfferWall with the id and rectangle.
     */
    public static void showNativeAdInRect(String adId, int x, int y, int width, int height) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().showOfferWall(adId, x, y, width, height);
            }
        });
    }

    /**
     * Queues AdDispatcher.playPlacementAd with the given id.
     */
    public static void startAd(String adId) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().playPlacementAd(adId);
            }
        });
    }

    /**
     * Duration and amplitude pass unchanged to VibratorHelper.vibrateOneShot on the main handler.
     */
    public static void vibrate(int milliseconds, int amplitude) {
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                VibratorHelper.vibrateOneShot(AppGlobals.getApplication(), milliseconds, amplitude);
            }
        });
    }

    /**
     * The pattern string is interpreted by VibratorHelper.vibrateFromJson; repeat is passed
     * through untouched.
     */
    public static void vibrate(String pattern, int repeat) {
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                VibratorHelper.vibrateFromJson(AppGlobals.getApplication(), pattern, repeat);
            }
        });
    }

    /**
     * A map that is null or empty is not applied; the raw JSON is logged under TAG instead.
     * Exceptions from parsing or from SettingsManager are printed and swallowed.
     */
    public static void setIntSettingMap(int type, String json) {
        String message = StringDecoder.decode(new byte[]{}, "") + type;
        try {
            Map<String, String> map = AppUtils.parseMap(json);
            if (map != null && !map.isEmpty()) {
                SettingsManager.getInstance().setIntSettingMap(type, map);
            } else {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three-argument variant; failures are printed and swallowed like the two-argument form.
     */
    public static void setIntSetting(int type, String value, String extra) {
        String message = StringDecoder.decode(new byte[]{}, "") + type;
        try {
            SettingsManager.getInstance().setIntSetting(type, value, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Typed reads delegate to SettingsManager, which supplies defaultValue when the key is absent.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return SettingsManager.getInstance().getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return SettingsManager.getInstance().getFloat(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return SettingsManager.getInstance().getString(key, defaultValue);
    }

    /**
     * With the extra flag the call goes to playPlacementVideo. The five-argument showAdInRect goes
     * to showPlacementAd instead.
     */
    public static void showAdInRect(String adId, int x, int y, int width, int height, boolean flag) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().playPlacementVideo(adId, x, y, width, height, flag);
            }
        });
    }

    /**
     * Queues AdDispatcher.preloadPlacement so a later show can find the placement ready.
     */
    public static void loadAd(String adId) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().preloadPlacement(adId);
            }
        });
    }

    /**
     * Synchronous pass-through to Mediation.trackEvent.
     */
    public static void forwardToSdk(String first, String second, Object value) {
        Mediation.trackEvent(first, second, value);
    }

    public static void showAdInRect(String adId, int x, int y, int width, int height) {
        String message = StringDecoder.decode(new byte[]{}, "") + adId;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                AdDispatcher.getInstance().showPlacementAd(adId, x, y, width, height);
            }
        });
    }

    /**
     * The feature switch is checked inside the runnable, so a switch turned off before the handler
     * runs prevents the netOptCtrl call.
     */
    public static void setNetOpt(int value) {
        String message = StringDecoder.decode(new byte[]{}, "") + value;
        AppGlobals.getMainHandler().post(new Runnable() {
            public void run() {
                if (FeatureSwitches.isNetOptEnabled()) {
                    NetOptCtrl.getInstance().netOptCtrl(value);
                }
            }
        });
    }

    public static void ignoreMessage(String message) {}
}
