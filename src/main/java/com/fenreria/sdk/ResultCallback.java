package com.fenreria.sdk;

/**
 * A request's answer: the same two calls as ErrorCallback.
 */
public interface ResultCallback<T> extends ErrorCallback<T> {
}
