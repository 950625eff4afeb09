package com.fenreria.sdk;

/**
 * onError carries an error code, message and the raw response body.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(int error, String errorMsg, String body);
}
