// Stand-in for the Facebook SDK's LoginBehavior: how the login is made.
package com.facebook.login;

/**
 * The Facebook SDK's LoginBehavior has more values, such as WEB_ONLY.
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    DEVICE_AUTH
}
