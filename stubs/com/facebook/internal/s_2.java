// Stand-in for com.facebook.internal.s_2, the obfuscated app settings that the Facebook SDK fetches from its server.
package com.facebook.internal;

import java.util.EnumSet;

public final class s_2 {
    private final EnumSet<l0_2> smartLoginOptions;

    s_2(EnumSet<l0_2> smartLoginOptions) {
        this.smartLoginOptions = smartLoginOptions;
    }

    public EnumSet<l0_2> p() {
        return smartLoginOptions;
    }
}
