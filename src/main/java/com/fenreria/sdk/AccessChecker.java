package com.fenreria.sdk;

/**
 * An ad object under the name the rewarded-video objects extend.
 */
public class AccessChecker extends AdSettings {
}
