/*
 * Builds and sends the four ad queries of the interactive ad service. Each method reads the app
 * key and secret from the SDK configuration and collects the same parameters into an ApiRequest:
 * key, random nonce, timestamp, device and network data, SDK version and an optional numeric
 * widget id. It then passes them to SignedRequests.postSigned with a GsonResponseParser for its
 * own bean type. The methods differ only in endpoint and result type; results reach the
 * ResultCallback, and the returned Cancellable lets the caller cancel the request.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenreria.sdk.core.FenreRiaSdk;
import com.fenreria.sdk.core.DeviceInfo;
import com.fenreria.sdk.interactive.bean.InteractiveAdBean;
import com.fenreria.sdk.interactive.bean.LandingPageAdBean;
import com.fenreria.sdk.interactive.bean.PopupBannerAdBean;
import com.fenreria.sdk.interactive.bean.RandomInteractiveAdBean;

public class InteractiveAdApi {

    /**
     * fetch interactive ads
     */
    public static Cancellable fetchInteractiveAds(final Context context, final String widgetId, final ResultCallback<InteractiveAdBean> callback) {
        // The key and secret are read on every call, so a configuration change applies from the
        // next fetch on.
        String appKey = FenreRiaSdk.getInstance().getSdkConfiguration().getAppKey();
        String appSecret = FenreRiaSdk.getInstance().getSdkConfiguration().getAppSecret();

        // An empty key or secret is only logged; the request is still built and sent with those
        // values.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("FenreRia", "error: appKey or appSecret is empty");
        }

        // Only getUrl and getParams of this builder are used later, when they are passed to
        // postSigned.
        ApiRequest builder = new ApiRequest("https://api.adservice.example/api/ig/sdk/query");

        builder.addParam("appKey", appKey);
        // A fresh six-character nonce and the current time in milliseconds make the parameter set
        // differ between otherwise identical calls.
        builder.addParam("nonce", NetworkTypeUtils.randomString(6));
        builder.addParam("timestamp", System.currentTimeMillis());
        builder.addParam("deviceId", DeviceInfo.getInstance().deviceId);
        builder.addParam("network", NetworkTypeUtils.getNetworkName(context));
        builder.addParam("sdkVersion", "2.1");
        // advertiserId carries the same device id as deviceId.
        builder.addParam("advertiserId", DeviceInfo.getInstance().deviceId);

        // widgetId is sent as an integer: "42" is sent as 42, while a null, empty or non-numeric
        // id such as "abc" is silently left out.
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                builder.addParam("widgetId", Integer.parseInt(widgetId));
            } catch (Exception e) {

            }
        }

        // No key path is given to the parser, so the whole response root is deserialised into
        // InteractiveAdBean.
        return SignedRequests.postSigned(builder.getUrl(), builder.getParams(), appSecret,
                new GsonResponseParser<>(InteractiveAdBean.class), callback);
    }

    /**
     * fetch landing page ads
     */
    public static Cancellable fetchLandingPage(final Context context, final String widgetId, final ResultCallback<LandingPageAdBean> callback) {
        String appKey = FenreRiaSdk.getInstance().getSdkConfiguration().getAppKey();
        String appSecret = FenreRiaSdk.getInstance().getSdkConfiguration().getAppSecret();

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("FenreRia", "error: appKey or appSecret is empty");
        }

        // Same flow as fetchInteractiveAds, against the landing-page endpoint and with
        // LandingPageAdBean as the result.
        ApiRequest builder = new ApiRequest("https://api.adservice.example/api/ig/sdk/lp/query");

        builder.addParam("appKey", appKey);
        builder.addParam("nonce", NetworkTypeUtils.randomString(6));
        builder.addParam("timestamp", System.currentTimeMillis());
        builder.addParam("deviceId", DeviceInfo.getInstance().deviceId);
        builder.addParam("network", NetworkTypeUtils.getNetworkName(context));
        builder.addParam("sdkVersion", "2.1");
        builder.addParam("advertiserId", DeviceInfo.getInstance().deviceId);

        // Same widgetId rule: only an id that parses as an int is sent.
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                builder.addParam("widgetId", Integer.parseInt(widgetId));
            } catch (Exception e) {

            }
        }

        return SignedRequests.postSigned(builder.getUrl(), builder.getParams(), appSecret,
                new GsonResponseParser<>(LandingPageAdBean.class), callback);
    }

    /**
     * fetch popup banner ads
     */
    public static Cancellable fetchPopupBanner(final Context context,final String widgetId, final ResultCallback<PopupBannerAdBean> callback) {
        String appKey = FenreRiaSdk.getInstance().getSdkConfiguration().getAppKey();
        String appSecret = FenreRiaSdk.getInstance().getSdkConfiguration().getAppSecret();

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("FenreRia", "error: appKey or appSecret is empty");
        }

        // Same flow again, against the popup-banner endpoint and parsed as PopupBannerAdBean.
        ApiRequest builder = new ApiRequest("https://api.adservice.example/api/ig/sdk/popupbanner/query");

        builder.addParam("appKey", appKey);
        builder.addParam("nonce", NetworkTypeUtils.randomString(6));
        builder.addParam("timestamp", System.currentTimeMillis());
        builder.addParam("deviceId", DeviceInfo.getInstance().deviceId);
        builder.addParam("network", NetworkTypeUtils.getNetworkName(context));
        builder.addParam("sdkVersion", "2.1");
        builder.addParam("advertiserId", DeviceInfo.getInstance().deviceId);

        if (!TextUtils.isEmpty(widgetId)) {
            try {
                builder.addParam("widgetId", Integer.parseInt(widgetId));
            } catch (Exception e) {

            }
        }

        return SignedRequests.postSigned(builder.getUrl(), builder.getParams(), appSecret,
                new GsonResponseParser<>(PopupBannerAdBean.class), callback);
    }

    /**
     * fetch random interactive ads
     */
    public static Cancellable fetchRandomInteractiveAd(final Context context, final String widgetId, final ResultCallback<RandomInteractiveAdBean> callback) {
        String appKey = FenreRiaSdk.getInstance().getSdkConfiguration().getAppKey();
        String appSecret = FenreRiaSdk.getInstance().getSdkConfiguration().getAppSecret();

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("FenreRia", "error: appKey or appSecret is empty");
        }

        // Uses the v2 query endpoint, with the response parsed as RandomInteractiveAdBean; the
        // parameters match the other fetches.
        ApiRequest builder = new ApiRequest("https://api.adservice.example/api/ig/sdk/query/v2");

        builder.addParam("appKey", appKey);
        builder.addParam("nonce", NetworkTypeUtils.randomString(6));
        builder.addParam("timestamp", System.currentTimeMillis());
        builder.addParam("deviceId", DeviceInfo.getInstance().deviceId);
        builder.addParam("network", NetworkTypeUtils.getNetworkName(context));
        builder.addParam("sdkVersion", "2.1");
        builder.addParam("advertiserId", DeviceInfo.getInstance().deviceId);

        if (!TextUtils.isEmpty(widgetId)) {
            try {
                builder.addParam("widgetId", Integer.parseInt(widgetId));
            } catch (Exception e) {

            }
        }

        return SignedRequests.postSigned(builder.getUrl(), builder.getParams(), appSecret,
                new GsonResponseParser<>(RandomInteractiveAdBean.class), callback);
    }
}
