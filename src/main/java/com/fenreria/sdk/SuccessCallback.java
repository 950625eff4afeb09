package com.fenreria.sdk;

import com.google.gson.JsonElement;

/**
 * Turns a successful answer's JSON into its model.
 */
public interface SuccessCallback<T> {
    /**
     * Gets the root of a successful answer's JSON and returns its model.
     */
    T parse(JsonElement root);
}
