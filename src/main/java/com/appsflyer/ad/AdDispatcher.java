/*
 * Single entry point that routes string-keyed ad, promo and tracking calls to other singletons.
 * AdManager, AdRequestManager, AdFacade, TrackingManager and AnalyticsTracker receive calls
 * unconditionally. Every AdBridge call is made only when FeatureSwitches.areAdModulesEnabled() is
 * true, and the two AdBridge queries return false otherwise. init(Application) sets up mediation
 * and the modules from the stored attributes. attach(Activity, ViewGroup) then binds AdManager and
 * AdBridge to a screen.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.FeatureSwitches;
import com.appsflyer.Mediation;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.appsflyer.netopt.netopt.listener.NetOptListener;
import com.ironsource.conf.DebugSettings;
import com.ironsource.gold.GoldSourceVersionF;

import ads.AdManager;
import ads.AdRequestManager;
import ads.AnalyticsTracker;
import bridge.AdBridge;
import decoder.StringDecoder;
import app.bridge.TrackingListener;
import app.facade.AdFacade;
import callback.AdCallback;
import settings.SettingsStore;
import tracking.TrackingManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdDispatcher
{

    /**
     * Replaced in the static block with a decoded value before the instance is created; init uses
     * it as the log tag.
     */
    private static String TAG = "";
    /**
     * Created once in the static block, so getInstance() never returns null once the class has
     * loaded.
     */
    private static final AdDispatcher instance;
    private boolean a_4;

    private AdDispatcher()
    {
        a_4 = false;
    }

    // Converts a JSON object string into a map, skipping empty keys
    private Map<String, String> parseJsonMap(String s)
    {
        // Returns null for null or empty input and for any parse failure, since every exception is
        // caught and printed. An empty JSON object yields an empty map, not null.
        if (TextUtils.isEmpty(s))
        {
            return null;
        }
        try
        {
            JSONObject object = new JSONObject(s);
            Map<String, String> map = new HashMap<>();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext())
            {
                String key = iterator.next();
                // Entries with an empty key are skipped. A value equal to the decoded constant
                // below is left out of the map as well.
                if (!TextUtils.isEmpty(key))
                {
                    String value;
                    if (object.has(key))
                    {
                        value = object.getString(key);
                    } else
                    {
                        value = "";
                    }
                    if (!TextUtils.equals(value, StringDecoder.decode(new byte[0], "")))
                    {
                        map.put(key, value);
                    }
                }
            }
            return map;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    public static AdDispatcher getInstance()
    {
        return instance;
    }

    public void handleAdsConfigArray(String s)
    {
        AdManager.getInstance().handleAdsConfigArray(s);
    }

    public void setListener(AdCallback callback)
    {
        AdManager.getInstance().setListener(callback);
    }

    public void setRewardListener(AdCallback callback)
    {
        AdManager.getInstance().setRewardListener(callback);
    }

    public void showSlot(String s)
    {
        AdRequestManager.getInstance().showSlot(s);
    }

    /**
     * Forwards the string to AdBridge.logVerbose only when ad modules are enabled; otherwise the
     * call is dropped without any error.
     */
    public void preloadPlacement(String s)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.logVerbose(s);
        }
    }

    public void playPlacementAd(String s)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.logDebug(s);
        }
    }

    public void ignorePlacementMessage(String s)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.logInfo(s);
        }
    }

    public void logAdRequest(String s)
    {
        AdManager.getInstance().logAdRequest(s);
    }

    public void dismissPlacement(String s)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.logWarning(s);
        }
    }

    public boolean hasCachedAd(String s)
    {
        return AdManager.getInstance().hasCachedAd(s);
    }

    public boolean isAdAvailable(String s)
    {
        return AdManager.getInstance().isAdAvailable(s);
    }

    public void logAdImpression(String s)
    {
        AdManager.getInstance().logAdImpression(s);
    }

    public void trackRewardedAd(String s)
    {
        AdManager.getInstance().trackRewardedAd(s);
    }

    public void pausePlacement(String s)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.logError(s);
        }
    }

    public void resumePlacement(String s)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.logFatal(s);
        }
    }

    /**
     * Promo methods go to AdFacade with no feature-switch check, unlike the placement methods that
     * go through AdBridge.
     */
    public void closePromo(String s)
    {
        AdFacade.getInstance().logWarning(s);
    }

    public void resumePromo(String s)
    {
        AdFacade.getInstance().logDebug(s);
    }

    public void pausePromo(String s)
    {
        AdFacade.getInstance().logInfo(s);
    }

    public void reportPlacementEvent(String s)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.logTrace(s);
        }
    }

    /**
     * With ad modules disabled this returns false without consulting AdBridge, so callers cannot
     * tell disabled from not showing.
     */
    public boolean isPlacementShowing(String s)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            return AdBridge.checkDebugFlag(s);
        } else
        {
            return false;
        }
    }

    /**
     * Same rule as isPlacementShowing: the result is false whenever ad modules are disabled.
     */
    public boolean isPlacementReady(String s)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            return AdBridge.checkFlagValue(s);
        } else
        {
            return false;
        }
    }

    public void cancelPlacementAd(String s)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.setDebugFlag(s);
        }
    }

    public void destroyPlacementAd(String s)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.setDebugLevel(s);
        }
    }

    public void logCustomEvent(String s)
    {
        TrackingManager.getInstance().logCustomEvent(s);
    }

    public void handleInitialArray(String s)
    {
        AdManager.getInstance().handleInitialArray(s);
    }

    public void handleConfigJson(String s)
    {
        AdManager.getInstance().handleConfigJson(s);
    }

    public void init(Application application)
    {
        // A null attribute map skips mediation and module setup and only logs an error. The
        // GoldSource step below still runs either way, because it sits outside this if/else.
        Map<String, String> map = SettingsStore.getInstance().getAttributes();
        if (map == null)
        {
            Log.e(TAG, StringDecoder.decode(new byte[0], ""));
        } else
        {
            // The net-opt switch is read once and used both for Mediation.init and for deciding
            // whether to register the listener, so the two agree within one init call.
            boolean flag = FeatureSwitches.isNetOptEnabled();
            Mediation.init(application, map, flag);
            // Analytics, ad units, AdBridge and tracking are set up only after Mediation.init has
            // received the attributes.
            initModules(application, map);
            if (flag)
            {
                NetOptCtrl.getInstance().setListener(new NetOptListener() {

                    // Mediation.applyUnits is posted to the main handler rather than run on the
                    // thread that delivers this callback. The captured success flag carries the
                    // net-opt result to it. If posting throws, the error is printed and applyUnits
                    // is not called for that result.
                    public void a(final boolean success)
                    {
                        try
                        {
                            AppHolder.getMainHandler().post(new Runnable() {

                                public void run()
                                {
                                    Mediation.applyUnits(success);
                                }
                            });
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                });
            }
        }
        try
        {
            // Any exception from building the settings or initializing GoldSource is printed and
            // swallowed, so this step never makes init throw.
            if (FeatureSwitches.isGoldSourceEnabled())
            {
                // The settings are built and attached before initialize, so they apply to that
                // call.
                DebugSettings settings = DebugSettings.builder().setAssetsDex(true).setDevicePkgsDisable(true).build();
                GoldSourceVersionF.getInstance().setDebugSettings(settings).initialize(StringDecoder.decode(new byte[0], ""), FeatureSwitches.getAppKey());
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void setShowListener(AdCallback callback)
    {
        AdManager.getInstance().setShowListener(callback);
    }

    public void showAdNoReward(String s)
    {
        AdManager.getInstance().showAdNoReward(s);
    }

    /**
     * The four ints are passed to AdBridge unchanged; this method checks nothing about them.
     */
    public void sendPlacementEvent(String s, int i, int j, int k, int l)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.logDurationVerbose(s, i, j, k, l);
        }
    }

    public void showAd(String s)
    {
        AdManager.getInstance().showAd(s);
    }

    public void ignorePlacementEvent(String s, int i, int j, int k, int l)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.logDurationInfo(s, i, j, k, l);
        }
    }

    public void showOfferWall(String s, int i, int j, int k, int l)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.logDurationError(s, i, j, k, l);
        }
    }

    /**
     * Order is analytics, then ad units, then AdBridge, then tracking. AdBridge is gated by the
     * switch and receives AppGlobals.isForeground(). The same attribute map is handed to both
     * AdBridge and TrackingManager.
     */
    private void initModules(Application application, Map<String, String> map)
    {
        AnalyticsTracker.getInstance().initAnalytics();
        AdRequestManager.getInstance().initAdUnits();
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.init(application, map, com.appsflyer.AppGlobals.isForeground());
        }
        TrackingManager.getInstance().init(application, map);
    }

    /**
     * AdManager is bound to the activity and container first, then AdBridge when enabled.
     * Milestone checks run last, after both are attached.
     */
    public void attach(Activity activity, ViewGroup viewgroup)
    {
        AdManager.getInstance().init(activity, viewgroup);
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.attach(activity);
        }
        AnalyticsTracker.getInstance().checkMilestones();
    }

    public void showBanner(int i)
    {
        AdManager.getInstance().showBanner(i);
    }

    public void reloadBanner()
    {
        AdManager.getInstance().reloadBanner();
    }

    public void playPlacementVideo(String s, int i, int j, int k, int l, boolean flag)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.logDetailedEvent(s, i, j, k, l, flag);
        }
    }

    /**
     * Takes callbacks.AdCallback, a different type from the AdCallback used by setListener. It is
     * registered with AdBridge only when ad modules are enabled; otherwise the listener is
     * silently dropped.
     */
    public void setPlacementCallback(callbacks.AdCallback listener)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.addReportingListener(listener);
        }
    }

    public void loadPromos(String s)
    {
        AdFacade.getInstance().trackEvent(s);
    }

    /**
     * Takes app.facade.AdCallback, a third callback type, and passes it to AdFacade with no switch
     * check.
     */
    public void setPromoCallback(app.facade.AdCallback listener)
    {
        AdFacade.getInstance().setCallback(listener);
    }

    public void addTrackingListener(TrackingListener listener)
    {
        TrackingManager.getInstance().addListener(listener);
    }

    public void showPromo(Activity activity, String s, int i, int j, int k, int l)
    {
        AdFacade.getInstance().showBanner(activity, s, i, j, k, l);
    }

    public void showPlacementAd(String s, int i, int j, int k, int l)
    {
        if (FeatureSwitches.areAdModulesEnabled())
        {
            AdBridge.logSpanEvent(s, i, j, k, l);
        }
    }

    public void setFlagValue(String s, boolean flag)
    {
        TrackingManager.getInstance().setFlagValue(s, flag);
    }

    /**
     * TAG is assigned before the instance is created, so any use of TAG after class loading sees
     * the decoded value.
     */
    static 
    {
        TAG = StringDecoder.decode(new byte[0], "");
        instance = new AdDispatcher();
    }
}
