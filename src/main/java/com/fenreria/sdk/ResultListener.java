/*
 * Callback pair: onSuccess carries a result, and onFinish signals that the operation has ended.
 */
package com.fenreria.sdk;

public interface ResultListener<T> {

    void onSuccess(T result);

    void onFinish();
}
