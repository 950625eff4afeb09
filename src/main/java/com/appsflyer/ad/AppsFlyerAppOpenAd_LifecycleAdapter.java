/*
 * Dispatches lifecycle events to AppsFlyerAppOpenAd. Calls made with onAny set are ignored, and
 * every event other than ON_START is ignored. On ON_START it invokes onStart, first asking the
 * MethodCallsLogger for approval when one is supplied, so the method is not called twice for one
 * event.
 */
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

    AppsFlyerAppOpenAd_LifecycleAdapter(AppsFlyerAppOpenAd receiver)
    {
        mReceiver = receiver;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger)
    {
        boolean hasLogger;
        if (logger != null)
        {
            hasLogger = true;
        } else
        {
            hasLogger = false;
        }
        if (onAny)
        {
            return;
        }
        if (event == Lifecycle.Event.ON_START)
        {
            if (!hasLogger || logger.approveCall(StringDecoder.decode(new byte[0], ""), 1))
            {
                mReceiver.onStart();
                return;
            }
        }
    }
}
