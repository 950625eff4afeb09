package com.appsflyer.ad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.j_2;
import com.appsflyer.l_2;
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

public class a
{

    private static String b_3 = "";
    private static final a c_4;
    private boolean a_4;

    private a()
    {
        a_4 = false;
    }

    // Converts a JSON object string into a map, skipping empty keys
    private Map<String, String> B(String s)
    {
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

    public static a b()
    {
        return c_4;
    }

    public void A(String s)
    {
        AdManager.getInstance().handleAdsConfigArray(s);
    }

    public void a(AdCallback callback)
    {
        AdManager.getInstance().setListener(callback);
    }

    public void c(AdCallback callback)
    {
        AdManager.getInstance().setRewardListener(callback);
    }

    public void d(String s)
    {
        AdRequestManager.getInstance().showSlot(s);
    }

    public void e(String s)
    {
        if (j_2.k())
        {
            AdBridge.logVerbose(s);
        }
    }

    public void f(String s)
    {
        if (j_2.k())
        {
            AdBridge.logDebug(s);
        }
    }

    public void g(String s)
    {
        if (j_2.k())
        {
            AdBridge.logInfo(s);
        }
    }

    public void h(String s)
    {
        AdManager.getInstance().logAdRequest(s);
    }

    public void i(String s)
    {
        if (j_2.k())
        {
            AdBridge.logWarning(s);
        }
    }

    public boolean j(String s)
    {
        return AdManager.getInstance().hasCachedAd(s);
    }

    public boolean k(String s)
    {
        return AdManager.getInstance().isAdAvailable(s);
    }

    public void l(String s)
    {
        AdManager.getInstance().logAdImpression(s);
    }

    public void m(String s)
    {
        AdManager.getInstance().trackRewardedAd(s);
    }

    public void n(String s)
    {
        if (j_2.k())
        {
            AdBridge.logError(s);
        }
    }

    public void o(String s)
    {
        if (j_2.k())
        {
            AdBridge.logFatal(s);
        }
    }

    public void p(String s)
    {
        AdFacade.getInstance().logWarning(s);
    }

    public void q(String s)
    {
        AdFacade.getInstance().logDebug(s);
    }

    public void r(String s)
    {
        AdFacade.getInstance().logInfo(s);
    }

    public void s(String s)
    {
        if (j_2.k())
        {
            AdBridge.logTrace(s);
        }
    }

    public boolean t(String s)
    {
        if (j_2.k())
        {
            return AdBridge.checkDebugFlag(s);
        } else
        {
            return false;
        }
    }

    public boolean u(String s)
    {
        if (j_2.k())
        {
            return AdBridge.checkFlagValue(s);
        } else
        {
            return false;
        }
    }

    public void v(String s)
    {
        if (j_2.k())
        {
            AdBridge.setDebugFlag(s);
        }
    }

    public void w(String s)
    {
        if (j_2.k())
        {
            AdBridge.setDebugLevel(s);
        }
    }

    public void x(String s)
    {
        TrackingManager.getInstance().logCustomEvent(s);
    }

    public void y(String s)
    {
        AdManager.getInstance().handleInitialArray(s);
    }

    public void z(String s)
    {
        AdManager.getInstance().handleConfigJson(s);
    }

    public void a(Application application)
    {
        Map<String, String> map = SettingsStore.getInstance().getAttributes();
        if (map == null)
        {
            Log.e(b_3, StringDecoder.decode(new byte[0], ""));
        } else
        {
            boolean flag = j_2.e();
            l_2.a(application, map, flag);
            a(application, map);
            if (flag)
            {
                NetOptCtrl.getInstance().setListener(new NetOptListener() {

                    public void a(final boolean success)
                    {
                        try
                        {
                            AppHolder.getMainHandler().post(new Runnable() {

                                public void run()
                                {
                                    l_2.a(success);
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
            if (j_2.c())
            {
                DebugSettings settings = DebugSettings.builder().setAssetsDex(true).setDevicePkgsDisable(true).build();
                GoldSourceVersionF.getInstance().setDebugSettings(settings).initialize(StringDecoder.decode(new byte[0], ""), j_2.h());
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void b(AdCallback callback)
    {
        AdManager.getInstance().setShowListener(callback);
    }

    public void c(String s)
    {
        AdManager.getInstance().loadAdNoReward(s);
    }

    public void d(String s, int i, int j, int k, int l)
    {
        if (j_2.k())
        {
            AdBridge.logDurationVerbose(s, i, j, k, l);
        }
    }

    public void b(String s)
    {
        AdManager.getInstance().loadAd(s);
    }

    public void c(String s, int i, int j, int k, int l)
    {
        if (j_2.k())
        {
            AdBridge.logDurationInfo(s, i, j, k, l);
        }
    }

    public void b(String s, int i, int j, int k, int l)
    {
        if (j_2.k())
        {
            AdBridge.logDurationError(s, i, j, k, l);
        }
    }

    private void a(Application application, Map<String, String> map)
    {
        AnalyticsTracker.getInstance().initAnalytics();
        AdRequestManager.getInstance().initAdUnits();
        if (j_2.k())
        {
            AdBridge.init(application, map, com.appsflyer.c.b());
        }
        TrackingManager.getInstance().init(application, map);
    }

    public void a(Activity activity, ViewGroup viewgroup)
    {
        AdManager.getInstance().init(activity, viewgroup);
        if (j_2.k())
        {
            AdBridge.attach(activity);
        }
        AnalyticsTracker.getInstance().checkMilestones();
    }

    public void a(int i)
    {
        AdManager.getInstance().setLoadLimit(i);
    }

    public void a()
    {
        AdManager.getInstance().preloadAds();
    }

    public void a(String s, int i, int j, int k, int l, boolean flag)
    {
        if (j_2.k())
        {
            AdBridge.logDetailedEvent(s, i, j, k, l, flag);
        }
    }

    public void a(callbacks.AdCallback listener)
    {
        if (j_2.k())
        {
            AdBridge.addReportingListener(listener);
        }
    }

    public void a(String s)
    {
        AdFacade.getInstance().trackEvent(s);
    }

    public void a(app.facade.AdCallback listener)
    {
        AdFacade.getInstance().setCallback(listener);
    }

    public void a(TrackingListener listener)
    {
        TrackingManager.getInstance().addListener(listener);
    }

    public void a(Activity activity, String s, int i, int j, int k, int l)
    {
        AdFacade.getInstance().showBanner(activity, s, i, j, k, l);
    }

    public void a(String s, int i, int j, int k, int l)
    {
        if (j_2.k())
        {
            AdBridge.logSpanEvent(s, i, j, k, l);
        }
    }

    public void a(String s, boolean flag)
    {
        TrackingManager.getInstance().setFlagValue(s, flag);
    }

    static 
    {
        b_3 = StringDecoder.decode(new byte[0], "");
        c_4 = new a();
    }
}
