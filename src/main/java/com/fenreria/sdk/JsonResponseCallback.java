/*
 * Adapts raw HTTP outcomes to a ResultCallback. onFailure maps transport failures to fixed
 * negative codes, chosen by HTTP status class or by a timeout message. onResponse reads the body's
 * result code from "code" or "ret"; a zero code goes through the converter to onSuccess, and any
 * other code is reported with the first non-empty message field. With a null callback, outcomes
 * are dropped.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class JsonResponseCallback<T> {
    private final SuccessCallback<T> converter;
    private final ResultCallback<T> callback;

    public JsonResponseCallback(SuccessCallback<T> converter, ResultCallback<T> callback) {
        this.converter = converter;
        this.callback = callback;
    }

    public void onFailure(HttpRequest.HttpResponse<String> response, Throwable cause) {
        if (callback != null) {
            // Without a response the status is -1, so only the timeout or generic branch can
            // apply.
            int stateCode = response != null ? response.statusCode : -1;
            String originJson = response != null ? response.body : null;

            // The status class is checked before the cause, so a 404 reports -1005 even if the
            // cause mentions a timeout. Codes: 4xx gives -1005, 5xx gives -1002, a timeout message
            // gives -1003, and anything else gives -1001 with the cause message.
            if (stateCode >= 400 && stateCode < 500) {
                callback.onError(-1005, "", originJson);
            } else if (stateCode >= 500 && stateCode < 600) {
                callback.onError(-1002, "", originJson);
            } else if (cause != null && cause.getMessage() != null && cause.getMessage().toLowerCase().contains("timeout")) {
                callback.onError(-1003, "", originJson);
            } else {
                callback.onError(-1001, cause != null ? cause.getMessage() : "", originJson);
            }
        }

    }

    public void onResponse(String jsonText) {
        try {
            // Non-JSON text or a root that is not an object throws here and ends in the outer
            // catch as -1000.
            JsonElement root = new JsonParser().parse(jsonText);
            JsonObject respObj = root.getAsJsonObject();

            int respRet;


            // code wins over ret, e.g. {"code":0,"ret":5} counts as success; a body with neither
            // is treated as error -1000.
            if (respObj.has("code")) {
                respRet = respObj.get("code").getAsInt();
            } else if (respObj.has("ret")) {
                respRet = respObj.get("ret").getAsInt();
            } else {
                respRet = -1000;
            }

            if (respRet == 0) {
                if (callback != null) {
                    // A converter exception is caught below, so a success body that fails to parse
                    // is reported as -1000. An exception thrown by onSuccess itself also reaches
                    // that catch and leads to an onError call.
                    T result = converter.parse(root);
                    callback.onSuccess(result);
                }
            } else {
                // Fields are tried in the order user_msg, message, msg, error, and the first
                // non-empty one wins. A value that getAsString rejects stops the search and keeps
                // whatever was found before it.
                String msg = null;
                try {
                    if (respObj.has("user_msg"))
                        msg = respObj.get("user_msg").getAsString();

                    if (TextUtils.isEmpty(msg)) {
                        if (respObj.has("message")) {
                            msg = respObj.get("message").getAsString();
                        }
                    }
                    if (TextUtils.isEmpty(msg)) {
                        if (respObj.has("msg")) {
                            msg = respObj.get("msg").getAsString();
                        }
                    }
                    if (TextUtils.isEmpty(msg)) {
                        if (respObj.has("error")) {
                            msg = respObj.get("error").getAsString();
                        }
                    }
                } catch (Exception e) {

                }

                if (callback != null) {
                    callback.onError(respRet, msg, jsonText);
                }
            }

        } catch (Exception e) {

            if (callback != null) {
                // The same -1000 code covers malformed bodies and failed conversions, and the raw
                // text is passed along for diagnosis.
                callback.onError(-1000, "Gửi yêu cầu thất bại", jsonText);
            }
        }
    }

}
