package com.alrebex.bean;

/** The click facts of one ad: where and how a click jumps, and which offer it is. */
public interface AdInfo {

    String getUniqueId();

    String getClickJumpUrl();

    int getClickJumpType();

    String getOfferId();

    boolean isWebviewSpider();

    String getPackageName();

    /**
     * Non-zero marks an interactive offer, whose click opens its H5 page.
     */
    int getOfferType();
}
