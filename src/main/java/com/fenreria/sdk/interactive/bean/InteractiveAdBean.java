package com.fenreria.sdk.interactive.bean;

import com.fenreria.sdk.AdConfigResult;

/**
 * An interactive-ad query's answer: the SDK's config and ads, and the page the ad view shows.
 */
public class InteractiveAdBean extends AdConfigResult {
    /**
     * The page the ad view loads; an empty one is treated as no ad.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
