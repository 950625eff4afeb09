package com.fenreria.sdk.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fenreria.sdk.AdConfig;
import com.fenreria.sdk.InteractiveAdApi;
import com.fenreria.sdk.ResultCallback;
import com.fenreria.sdk.SdkInitializationRequest;
import com.fenreria.sdk.SignedRequests;
import com.fenreria.sdk.StatsEvent;
import com.fenreria.sdk.UploadManager;
import com.fenreria.sdk.interactive.bean.InteractiveAdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry: keeps the app context and configuration, loads the ad server's config (the first query's answer)
 * and starts the stats upload that the config names.
 */
public class FenreRiaSdk {
    private static final FenreRiaSdk INSTANCE = new FenreRiaSdk();

    private Context context;
    private SdkConfiguration sdkConfiguration;
    /**
     * volatile, so a config set in the init callback is seen by readers on other threads.
     */
    private volatile AdConfig adConfig;

    public static FenreRiaSdk getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public SdkConfiguration getSdkConfiguration() {
        return sdkConfiguration;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public static void initialize(Application application, SdkConfiguration configuration,
                                  final SdkInitializationListener listener) {
        final FenreRiaSdk sdk = INSTANCE;
        // The application context, so the SDK holds on to no activity.
        sdk.context = application.getApplicationContext();
        sdk.sdkConfiguration = configuration;
        // Upload is set up before the config arrives. Until then getUploadUrl answers "" and
        // getHeaders answers null.
        UploadManager.init(sdk.context, sdk.new StatsConfig());
        // The init query asks for no placement; its answer carries the config.
        InteractiveAdApi.fetchInteractiveAds(sdk.context, null, new ResultCallback<InteractiveAdBean>() {
            @Override
            public void onSuccess(InteractiveAdBean data) {
                sdk.adConfig = data.getConfig();
                // Both outcomes are reported as an event, and the listener is told either way
                // without learning which one happened.
                report(new SdkInitializationRequest(true, 0, null, null));
                listener.onInitializationFinished();
            }

            @Override
            public void onError(int error, String errorMsg, String body) {
                report(new SdkInitializationRequest(false, error, errorMsg, body));
                listener.onInitializationFinished();
            }
        });
    }

    /** Stores the event, then sends what is stored. */
    private static void report(StatsEvent event) {
        // The event is stored and persisted before the upload starts.
        UploadManager.insertEvents(new StatsEvent[]{event});
        UploadManager.persistPending();
        UploadManager.startUpload();
    }

    /** Stats go where the config's easyLogInfo says, signed with its key and secret; none before a config. */
    private class StatsConfig implements UploadManager.StatsConfig {
        @Override
        public String getAppPackage() {
            // context is set in initialize before this config reaches UploadManager.
            return context.getPackageName();
        }

        @Override
        public Map<String, Object> getCommonParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("appKey", sdkConfiguration.getAppKey());
            params.put("deviceId", DeviceInfo.getInstance().deviceId);
            params.put("sdkVersion", "2.1");
            return params;
        }

        @Override
        public boolean acceptEvent(StatsEvent event) {
            // Every event is accepted.
            return true;
        }

        @Override
        public String getUploadUrl(String body) {
            // Read once, so the checks and the use see the same config.
            AdConfig config = adConfig;
            if (config == null || config.getEasyLogInfo() == null || TextUtils.isEmpty(config.getEasyLogInfo().getHost())) {
                // An empty URL means there is no upload target yet.
                return "";
            }
            AdConfig.EasyLogInfo info = config.getEasyLogInfo();
            return info.getScheme() + "://" + info.getHost() + info.getPath();
        }

        @Override
        public Map<String, String> getHeaders(String body) {
            AdConfig config = adConfig;
            // No config or no body means no headers.
            if (config == null || config.getEasyLogInfo() == null || body == null) {
                return null;
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Log-Key", config.getEasyLogInfo().getKey());
            // The body is signed with the log secret from the config, not the app secret.
            headers.put("X-Log-Sign", SignedRequests.sign(body, config.getEasyLogInfo().getSecret()));
            return headers;
        }
    }
}
