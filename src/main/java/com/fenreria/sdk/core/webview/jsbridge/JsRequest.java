package com.fenreria.sdk.core.webview.jsbridge;

import android.app.Activity;

import com.google.gson.JsonObject;

/**
 * One call from the page: the activity that shows it, the call's params and where its answer goes.
 */
public class JsRequest {

    public interface Callback {
        void onResponse(JsResponse response);
    }

    private final Activity activity;
    private final JsonObject params;
    private final Callback callback;

    /**
     * Package-private: only the bridge creates requests.
     */
    JsRequest(Activity activity, JsonObject params, Callback callback) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public JsonObject getParams() {
        return params;
    }

    /**
     * The method answers by calling onResponse. Each call runs the page's callback again.
     */
    public Callback getCallback() {
        return callback;
    }
}
