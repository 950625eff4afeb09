// Stand-in for com.facebook.o_2, the obfuscated FacebookSdk facade of the Facebook SDK (a sign-in service, not
// rebuilt): the app id from the manifest's meta-data, the SDK's version, the app's context.
package com.facebook;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class o_2 {
    private o_2() {
    }

    public static String e() {
        try {
            ApplicationInfo info = d().getPackageManager()
                    .getApplicationInfo(d().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String v() {
        return "0.0.0";
    }

    public static Context d() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
