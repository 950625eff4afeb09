/*
 * Exposes web-page bridge calls, each marked with JsMethod, that either report which bridge names
 * this object supports or pass a url from the request's params to a launcher. Every handler reads
 * its Activity and params from the JsRequest and answers through the request's callback, with
 * success or an error code of -1. The four url handlers share the same guard order: check for an
 * activity, then check for an empty url, then dispatch.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.fenreria.sdk.core.UrlOpener;
import com.fenreria.sdk.core.webview.jsbridge.BaseJsApi;
import com.fenreria.sdk.core.webview.jsbridge.JsMethod;
import com.fenreria.sdk.core.webview.jsbridge.JsRequest;
import com.fenreria.sdk.core.webview.jsbridge.JsResponse;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;

public class BasicJsApi extends BaseJsApi {

    /**
     * 获取JSB列表
     *
     * @param request
     */
    @JsMethod(name = "getSupportJsb", permission = 0L)
    public void getSupportJsb(final JsRequest request) {
        JsonObject data = new JsonObject();
        StringBuilder sBuffer = new StringBuilder();

        // getMethods returns public methods, inherited ones included, so handlers annotated in a
        // subclass are listed too; the order of that array is not fixed, so the list order can
        // vary between runs.
        Class thisCls = this.getClass();
        Method[] methods = thisCls.getMethods();
        for (Method m : methods) {
            JsMethod annotation = m.getAnnotation(JsMethod.class);
            if (annotation != null) {
                String name = annotation.name();
                // The comma goes before every name but the first, so two handlers give something
                // like "getSupportJsb,openChromeTab" with no trailing comma.
                if (sBuffer.length() > 0) {
                    sBuffer.append(",");
                }
                sBuffer.append(name);
            }
        }

        // The names go out as one comma-joined string, not as a JSON array.
        data.addProperty("jsbList", sBuffer.toString());
        request.getCallback().onResponse(JsResponse.success(data));
    }

    @JsMethod(name = "openChromeTab", permission = 0L)
    public void openChromeTab(final JsRequest request) {
        Activity activity = request.getActivity();
        // Without an Activity the handler returns without calling the callback, so the page gets
        // no reply at all.
        if (activity == null) {
            return;
        }
        String url = JsonUtils.getString(request.getParams(), "url", null);
        // A missing "url" key yields null from the default argument, and it is rejected here along
        // with the empty string.
        if (TextUtils.isEmpty(url)) {
            request.getCallback().onResponse(JsResponse.error(-1, "url is empty."));
            return;
        }
        JsResponse response;
        // Only http and https urls reach the Chrome tab launcher; any other scheme gets the -1
        // error without a launch attempt.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            ChromeTabLauncher.getInstance(activity).open(activity, url);
            response = JsResponse.success(null);
        } else {
            response = JsResponse.error(-1, "open error.");
        }
        request.getCallback().onResponse(response);
    }

    @JsMethod(name = "openMarket", permission = 0L)
    public void openMarket(final JsRequest request) {
        Activity activity = request.getActivity();
        if (activity == null) {
            return;
        }
        String url = JsonUtils.getString(request.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            request.getCallback().onResponse(JsResponse.error(-1, "url is empty."));
            return;
        }
        // The url is passed as both of the opener's string arguments, and the opener's boolean
        // result alone picks success or error.
        boolean result = UrlOpener.openMarket(activity, url, url);
        JsResponse response;
        if (result) {
            response = JsResponse.success(null);
        } else {
            response = JsResponse.error(-1, "open error.");
        }
        request.getCallback().onResponse(response);
    }

    @JsMethod(name = "openDeeplink", permission = 0L)
    public void openDeeplink(final JsRequest request) {
        Activity activity = request.getActivity();
        if (activity == null) {
            return;
        }
        String url = JsonUtils.getString(request.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            request.getCallback().onResponse(JsResponse.error(-1, "url is empty."));
            return;
        }
        // Follows the same flow as openMarket, with -1 as the opener's extra int argument.
        boolean result = UrlOpener.openDeeplink(activity, url, url, -1);
        JsResponse response;
        if (result) {
            response = JsResponse.success(null);
        } else {
            response = JsResponse.error(-1, "open error.");
        }
        request.getCallback().onResponse(response);
    }

    @JsMethod(name = "openUrlOutSide", permission = 0L)
    public void openUrlOutSide(final JsRequest request) {
        Activity activity = request.getActivity();
        if (activity == null) {
            return;
        }
        String url = JsonUtils.getString(request.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            request.getCallback().onResponse(JsResponse.error(-1, "url is empty."));
            return;
        }
        // A false result from the opener becomes the "open error." reply.
        boolean result = UrlOpener.openUrl(activity, url, false);
        JsResponse response;
        if (result) {
            response = JsResponse.success(null);
        } else {
            response = JsResponse.error(-1, "open error.");
        }
        request.getCallback().onResponse(response);
    }

}
