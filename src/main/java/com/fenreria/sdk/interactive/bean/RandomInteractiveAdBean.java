package com.fenreria.sdk.interactive.bean;

/**
 * A random interactive-ad query's answer (v2): a page to show, with the config and ads.
 */
public class RandomInteractiveAdBean extends InteractiveAdBean {
}
