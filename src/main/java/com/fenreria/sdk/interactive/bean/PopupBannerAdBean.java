package com.fenreria.sdk.interactive.bean;

/**
 * A popup-banner query's answer: a page to show, with the config and ads.
 */
public class PopupBannerAdBean extends InteractiveAdBean {
}
