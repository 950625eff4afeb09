package com.appsflyer.ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import decoder.StringDecoder;

public class AppsFlyerAppOpenAd_LifecycleAdapter
    implements GeneratedAdapter
{

    final AppsFlyerAppOpenAd mReceiver;

    AppsFlyerAppOpenAd_LifecycleAdapter(AppsFlyerAppOpenAd appsflyerappopenad)
    {
        mReceiver = appsflyerappopenad;
    }

    public void callMethods(LifecycleOwner lifecycleowner, Lifecycle.Event event, boolean flag, MethodCallsLogger methodcallslogger)
    {
        boolean flag1;
        if (methodcallslogger != null)
        {
            flag1 = true;
        } else
        {
            flag1 = false;
        }
        if (flag)
        {
            return;
        }
        if (event == Lifecycle.Event.ON_START)
        {
            if (!flag1 || methodcallslogger.approveCall(StringDecoder.decode(new byte[0], ""), 1))
            {
                mReceiver.onStart();
                return;
            }
        }
    }
}
