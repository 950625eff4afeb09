/*
 * Decides whether an Activity shows a navigation bar. hasNavigationBar compares display sizes, or
 * checks for hardware keys before API 17. hasNavBarOrVendorKey first checks two vendor-specific
 * system settings and then falls back to hasNavigationBar.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * detect device has navigationBar, return true if user can see it.
 */
@SuppressWarnings("deprecation")
public class NavigationBarUtil {

    // Return True if the given Activity has a navigation bar on the screen.
    public static boolean hasNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = activity.getWindowManager().getDefaultDisplay();

            Point size = new Point();
            Point realSize = new Point();
            d.getSize(size);
            d.getRealSize(realSize);

            // getRealSize includes the area taken by system decorations and getSize does not, so a
            // height difference means a bar. For example, a real height of 2340 against a usable
            // height of 2210 gives true.
            return realSize.y != size.y;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // With neither a permanent menu key nor a hardware back key, the device is assumed to
            // use an on-screen bar.
            return !hasMenuKey && !hasBackKey;
        }
    }

    /**
     * API 17 及以上先检查厂商手势开关，否则按是否有导航栏判断；<br>
     * 小米手势：{@code force_fsg_nav_bar!=0 } 为手势；<br>
     * Vivo 手势：{@code  navigation_gesture_on!=0} 为手势；<br>
     */
    public static boolean hasNavBarOrVendorKey(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String manufacturer = Build.MANUFACTURER;
            // A null manufacturer becomes empty, so both comparisons below simply fail.
            if (manufacturer == null) manufacturer = "";

            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                int force = Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0);
                // For this manufacturer, a non-zero global setting returns false before any size
                // check.
                if (force != 0) return false;
            }

            if ("vivo".equalsIgnoreCase(manufacturer)) {
                int force = Settings.Secure.getInt(activity.getContentResolver(), "navigation_gesture_on", 0);
                // For this manufacturer, a non-zero secure setting returns true. A zero value in
                // either branch falls through to hasNavigationBar.
                if (force != 0) return true;
            }
        }
        return hasNavigationBar(activity);
    }
}
