package com.fenreria.sdk;

/**
 * An ad of the config answer's item list: an AdData.
 */
public class AdItem extends AdData {
}
