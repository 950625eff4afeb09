package com.fenreria.sdk.interactive.bean;

/**
 * A landing-page query's answer: a page to show, with the config and ads.
 */
public class LandingPageAdBean extends InteractiveAdBean {
}
