package com.appsflyer.ad.ctrl.admob;

import android.app.Application;
import android.text.TextUtils;

import java.util.Map;

import decoder.StringDecoder;

public class a {
    private static a c;

    private final String a_4 = StringDecoder.decode(new byte[]{}, "");
    private AdmobAppOpenAd b = null;

    private a() {

    }

    public static a a() {
        if (c == null)
            c = new a();
        return c;
    }

    public void a(Application application, Map<String, String> conf) {
        if (conf != null) {
            String configAdUnitId = conf.get(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(configAdUnitId)) {
                if (!TextUtils.equals(configAdUnitId, StringDecoder.decode(new byte[]{}, "")))
                {
                    AdmobAppOpenAd adInstance = b;
                    if (adInstance != null) {
                        adInstance.recycle();
                    }
                    b = new AdmobAppOpenAd(application, configAdUnitId);
                }
            }
        }
    }

}
