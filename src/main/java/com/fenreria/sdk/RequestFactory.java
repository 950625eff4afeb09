/*
 * Wraps blocking HttpRequest calls as RxJava SingleOnSubscribe sources: a string fetch with a
 * body, a string fetch with parameters, and a stream fetch. Each subscription builds its own
 * request and adds an ASCII-only User-Agent when the SDK has a context. It registers a cancellable
 * so that disposing the Single cancels the HTTP call, then runs synchronously on the subscribing
 * thread and emits the response or the error. Callers therefore pick the thread with subscribeOn.
 */
package com.fenreria.sdk;

import android.content.Context;

import com.fenreria.sdk.core.FenreRiaSdk;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;

public class RequestFactory {


    /**
     * body must not be null; getBytes encodes it with the platform default charset.
     */
    public static SingleOnSubscribe<HttpRequest.HttpResponse<String>> fetchString(final String url, final String body) {
        return new SingleOnSubscribe<HttpRequest.HttpResponse<String>>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<HttpRequest.HttpResponse<String>> emitter) {

                HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder(url)
                        .setBody(body.getBytes());

                Context context = FenreRiaSdk.getInstance().getContext();

                if (context != null) {
                    String userAgent = UserAgentProvider.getUserAgent(context);

                    if (userAgent != null) {
                        // Header values are limited to ASCII here, e.g. a user agent containing
                        // "é" is sent with "?" in its place.
                        String safeUserAgent = sanitizeUserAgent(userAgent);
                        httpRequestBuilder.addHeader("User-Agent", safeUserAgent);
                    }
                }
                final HttpRequest httpRequest = httpRequestBuilder.build();

                // Registered before execute, so a dispose during the blocking call reaches
                // httpRequest.cancel.
                emitter.setCancellable(new io.reactivex.functions.Cancellable() {
                    @Override
                    public void cancel() {
                        httpRequest.cancel();
                    }
                });

                try {
                    HttpRequest.HttpResponse<String> response = httpRequest.execute();

                    // After dispose the result has no subscriber and is dropped.
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(response);
                    }

                } catch (Exception e) {

                    // In RxJava, onError after dispose would go to the global RxJavaPlugins
                    // handler, so the error is printed instead.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static SingleOnSubscribe<HttpRequest.HttpResponse<String>> fetchStringWithParams(final String url, final Map<String, String> params) {
        return new SingleOnSubscribe<HttpRequest.HttpResponse<String>>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<HttpRequest.HttpResponse<String>> emitter) throws UnsupportedEncodingException {

                HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder(url);

                if (params != null) {
                    // Flattens the map into alternating keys and values, e.g. {a=1, b=2} becomes
                    // [a, 1, b, 2], in the map's iteration order; null params set no parameters.
                    String[] paramsToUse = new String[params.size() * 2];
                    int i = 0;
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        paramsToUse[i++] = param.getKey();
                        paramsToUse[i++] = param.getValue();
                    }

                    httpRequestBuilder.setParams(paramsToUse);
                }

                Context context = FenreRiaSdk.getInstance().getContext();

                if (context != null) {
                    String userAgent = UserAgentProvider.getUserAgent(context);

                    if (userAgent != null) {
                        String safeUserAgent = sanitizeUserAgent(userAgent);
                        httpRequestBuilder.addHeader("User-Agent", safeUserAgent);
                    }
                }

                final HttpRequest httpRequest = httpRequestBuilder.build();

                emitter.setCancellable(new io.reactivex.functions.Cancellable() {
                    @Override
                    public void cancel() {
                        httpRequest.cancel();
                    }
                });

                try {
                    HttpRequest.HttpResponse<String> response = httpRequest.execute();

                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(response);
                    }

                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static SingleOnSubscribe<HttpRequest.HttpResponse<InputStream>> fetchStream(final String url) {
        return new SingleOnSubscribe<HttpRequest.HttpResponse<InputStream>>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<HttpRequest.HttpResponse<InputStream>> emitter) {

                // The stream fetch sends no body and no parameters; only the url, this timeout and
                // the User-Agent shape the request.
                HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder(url)
                        .setTimeout(601000);

                Context context = FenreRiaSdk.getInstance().getContext();

                if (context != null) {
                    String userAgent = UserAgentProvider.getUserAgent(context);

                    if (userAgent != null) {
                        String safeUserAgent = sanitizeUserAgent(userAgent);
                        httpRequestBuilder.addHeader("User-Agent", safeUserAgent);
                    }
                }
                final HttpRequest httpRequest = httpRequestBuilder.build();

                emitter.setCancellable(new io.reactivex.functions.Cancellable() {
                    @Override
                    public void cancel() {
                        httpRequest.cancel();
                    }
                });

                try {
                    HttpRequest.HttpResponse<InputStream> response = httpRequest.executeForStream();

                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(response);
                    }

                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    // replaces every non-ASCII character with '?'
    private static String sanitizeUserAgent(String userAgent) {
        if (userAgent == null) {
            return null;
        }
        // Each char from 0x80 up is replaced on its own, so a character outside the BMP, stored as
        // two chars, becomes "??".
        return userAgent.replaceAll("[^\\x00-\\x7F]", "?");
    }

}
