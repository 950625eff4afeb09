/*
 * Holds an ad configuration together with its list of ad items, read only through the two getters.
 */
package com.fenreria.sdk;

import java.util.List;

public class AdConfigResult {
    private AdConfig config;
    private List<AdItem> items;


    public AdConfig getConfig() {
        return config;
    }

    public List<AdItem> getItems() {
        return items;
    }
}
