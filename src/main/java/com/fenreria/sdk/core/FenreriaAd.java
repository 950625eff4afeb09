package com.fenreria.sdk.core;

/**
 * An ad of the SDK as its listeners receive it.
 */
public interface FenreriaAd {
    /**
     * The unit or placement id the ad was asked for.
     */
    String getUnitId();
}
