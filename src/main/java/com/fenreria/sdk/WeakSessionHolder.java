package com.fenreria.sdk;

import androidx.browser.customtabs.CustomTabsSession;

import java.lang.ref.WeakReference;

class WeakSessionHolder {

    // the weak reference is created but not stored
    public static void holdSessionWeakly(CustomTabsSession session) {
        // A null session is accepted, since WeakReference allows a null referent.
        new WeakReference<CustomTabsSession>(session);
    }
}
