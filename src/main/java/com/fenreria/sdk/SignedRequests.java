package com.fenreria.sdk;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Posts an ad-server query as a form, signed with the app secret: "sign" is the HMAC-SHA256 (hex) of the params
 * sorted by name and joined as name=value&amp;... The answer comes on the main thread.
 */
public class SignedRequests {

    public static <T> Cancellable postSigned(String url, Map<String, Object> params, String appSecret,
                                             SuccessCallback<T> parser, ResultCallback<T> callback) {
        // TreeMap sorts the params by name, so the signed text does not depend on the map's order.
        // String.valueOf turns a null value into "null".
        Map<String, String> form = new TreeMap<>();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            form.put(param.getKey(), String.valueOf(param.getValue()));
        }
        // Builds the signed text: {b=2, a=1} gives "a=1&b=2". Values are not URL-encoded here.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : form.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
        }
        // "sign" is added only after the text is built, so it is never part of what it signs.
        form.put("sign", sign(text.toString(), appSecret));

        final JsonResponseCallback<T> answer = new JsonResponseCallback<>(parser, callback);
        return new DisposableCanceller(Single.create(RequestFactory.fetchStringWithParams(url, form))
                .subscribeOn(ExecutorHolder.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only status 200 counts as success. Any other status goes to onFailure with
                    // the response and no error.
                    if (response.statusCode == 200) {
                        answer.onResponse(response.body);
                    } else {
                        answer.onFailure(response, null);
                    }
                }, error -> answer.onFailure(null, error)));
    }

    /** HMAC-SHA256 of the text with the secret, in hex; empty without a secret (the request still goes out). */
    public static String sign(String text, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lowercase hex digits, so 32 bytes give 64 characters.
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
