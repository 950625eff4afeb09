package com.fenreria.sdk.core.webview.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The page's bridge: its script calls FenreRiaJsb.invoke(name, paramsJson, callbackName); the subclass's @JsMethod
 * of that name runs on the main thread and its answer goes back as callbackName(answerJson).
 */
public class BaseJsApi {
    private WebView webView;
    private Activity activity;
    /**
     * Bridge calls arrive off the main thread. This handler moves them onto it, where the WebView
     * may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void attach(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        // The page sees only this object's @JavascriptInterface methods, that is, invoke.
        webView.addJavascriptInterface(this, "FenreRiaJsb");
    }

    @JavascriptInterface
    public void invoke(final String name, final String params, final String callbackName) {
        handler.post(() -> {
            // The page's callback gets the JsResponse JSON. callbackName is put into the script
            // unchanged.
            JsRequest.Callback callback = response ->
                    webView.evaluateJavascript(callbackName + "(" + response + ")", null);
            // getMethods lists public methods only, inherited ones included, so a @JsMethod must
            // be public. The first method with a matching name wins.
            for (Method method : getClass().getMethods()) {
                JsMethod jsMethod = method.getAnnotation(JsMethod.class);
                if (jsMethod != null && jsMethod.name().equals(name)) {
                    try {
                        // Null or empty params become an empty object. Params that aren't a JSON
                        // object throw and are answered as an error.
                        JsonObject json = params == null || params.isEmpty()
                                ? new JsonObject() : JsonParser.parseString(params).getAsJsonObject();
                        // The method receives one JsRequest; a method with any other signature
                        // throws and is answered as an error.
                        method.invoke(this, new JsRequest(activity, json, callback));
                    } catch (Exception e) {
                        // When the method itself throws, the cause is reported rather than the
                        // reflection wrapper.
                        callback.onResponse(JsResponse.error(-1,
                                String.valueOf(e instanceof InvocationTargetException ? e.getCause() : e)));
                    }
                    return;
                }
            }
            callback.onResponse(JsResponse.error(-1, "no such method: " + name));
        });
    }
}
