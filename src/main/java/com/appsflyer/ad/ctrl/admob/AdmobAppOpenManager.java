/*
 * Process-wide singleton that owns at most one AdmobAppOpenAd, built from a configuration map.
 * Each accepted init recycles the previous instance before creating the new one, so only the
 * newest keeps lifecycle callbacks and loads ads.
 */
package com.appsflyer.ad.ctrl.admob;

import android.app.Application;
import android.text.TextUtils;

import java.util.Map;

import decoder.StringDecoder;

public class AdmobAppOpenManager {
    private static AdmobAppOpenManager instance;

    private final String a_4 = StringDecoder.decode(new byte[]{}, "");
    private AdmobAppOpenAd appOpenAd = null;

    private AdmobAppOpenManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AdmobAppOpenManager getInstance() {
        if (instance == null)
            instance = new AdmobAppOpenManager();
        return instance;
    }

    public void init(Application application, Map<String, String> conf) {
        // A null map, a missing or empty unit id, or an id equal to the decoded comparison value
        // leaves the current instance untouched.
        if (conf != null) {
            String configAdUnitId = conf.get(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(configAdUnitId)) {
                if (!TextUtils.equals(configAdUnitId, StringDecoder.decode(new byte[]{}, "")))
                {
                    AdmobAppOpenAd adInstance = appOpenAd;
                    if (adInstance != null) {
                        adInstance.recycle();
                    }
                    appOpenAd = new AdmobAppOpenAd(application, configAdUnitId);
                }
            }
        }
    }

}
