/*
 * Reads physical display facts: the screen size in pixels and whether the device declares a
 * display cutout. Both methods are stateless and query the system afresh on each call.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * Returns {width, height} in pixels. On API 17 and later the metrics values are replaced by
     * getRealSize, which counts the full panel including areas such as system bars that getMetrics
     * leaves out.
     */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        }

        size[0] = screenWidth;
        size[1] = screenHeight;
        return size;
    }

    /** 检测手机是否有刘海屏 */
    public static boolean hasDisplayCutout(Context context) {
        boolean result = false;
        try {
            Resources res = context.getResources();
            // Looks up the framework's own string resource by name; an id of 0 means the platform
            // does not define it and is treated as no cutout. Any exception during the lookup also
            // yields false.
            int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = resourceId > 0 ? res.getString(resourceId) : null;
            result = spec != null && !TextUtils.isEmpty(spec);
        } catch (Exception ignored) {
        }
        return result;
    }
}
