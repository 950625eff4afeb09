// Stand-in for com.facebook.internal.l0_2, the obfuscated smart-login option of the Facebook SDK's app settings.
package com.facebook.internal;

public enum l0_2 {
    None,
    Enabled
}
