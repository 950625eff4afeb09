package com.fenreria.sdk.core.webview.jsbridge;

import com.google.gson.JsonObject;

/**
 * What a bridge call answers the page: {"code": 0 or the error, "msg": ..., "data": ...}.
 */
public class JsResponse {
    private final JsonObject json = new JsonObject();

    private JsResponse(int code, String msg, JsonObject data) {
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        // A null data is stored as JSON null.
        json.add("data", data);
    }

    public static JsResponse success(JsonObject data) {
        // A success always has code 0 and an empty msg.
        return new JsResponse(0, "", data);
    }

    public static JsResponse error(int code, String msg) {
        return new JsResponse(code, msg, null);
    }

    @Override
    public String toString() {
        // This JSON text is the argument the page's callback receives.
        return json.toString();
    }
}
