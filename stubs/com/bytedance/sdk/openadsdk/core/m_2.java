// Stand-in for com.bytedance.sdk.openadsdk.core.m_2, an internal of the Pangle ad SDK (not rebuilt here): the SDK's
// app context and its privacy settings. Nothing in this app turns a data key off, so each key is allowed.
package com.bytedance.sdk.openadsdk.core;

import android.app.Application;
import android.content.Context;

public final class m_2 {
    private static final m_2 SETTINGS = new m_2();

    private m_2() {
    }

    public static m_2 c() {
        return SETTINGS;
    }

    /** Whether the SDK may use the data under this key. */
    public boolean p(String key) {
        return true;
    }

    /** The app's context, found through the framework. */
    public static Context a() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
