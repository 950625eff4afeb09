/*
 * Helpers for the status bar: measuring its height and switching its icons between dark and light.
 * setStatusBarDarkMode picks a path by device: MIUI reflection flags on Xiaomi devices below
 * Android N, the Flyme window flag on Flyme, and the standard light-status-bar flag on Android M
 * and later. Each path returns whether it applied the change.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * Prefers the platform's status_bar_height dimension. Without it, a fixed dp value is scaled
     * by density and rounded up, e.g. 24 dp at density 2.75 gives 66 px, and 25 dp at density 1.5
     * gives 37.5, which rounds to 38.
     */
    public static int getStatusBarHeight(Context context) {

        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }

        // 获取系统默认的状态栏高度
        int defaultHeight = 24; // android 6.0后状态栏高度为24dp
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            defaultHeight = 25; // android 6.0前状态栏高度为25dp
        }

        final float density = resources.getDisplayMetrics().density;
        return (int) Math.ceil(density * defaultHeight);
    }

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }

        // Returns false as soon as any reflective lookup or call fails, e.g. when the MIUI
        // layout-params class does not exist on the device.
        Class clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            Class windowManager = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = windowManager.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(windowManager);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkMode) {
                // setExtraFlags takes a value and a mask: passing the flag as both sets it, while
                // passing 0 with the flag as the mask clears only that bit.
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                setExtraFlags.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            return false;
        }

        // Failures here are ignored and the method still returns true, since the MIUI flag was
        // already applied. On M and later this replaces the whole visibility value, so other flags
        // set earlier are cleared.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (darkMode) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(0);
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    //设置魅族状态栏字体颜色 True 变深色
    public static boolean setMeizuStatusBarDarkMode(Window window, boolean dark) {
        if (window != null) {
            boolean result = false;
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // darkFlag is static, hence the null receiver. meizuFlags is read from and written
                // back to this window's LayoutParams, and setAttributes is needed for the change
                // to take effect.
                int bit = darkFlag.getInt(null);
                int mValue = meizuFlags.getInt(lp);
                if (dark) {
                    mValue |= bit;
                } else {
                    mValue &= ~bit;
                }
                meizuFlags.setInt(lp, mValue);
                window.setAttributes(lp);
                result = true;

            } catch (Exception e) {

            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Dark means dark icons: the generic path sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which the
     * platform draws with dark icons. Below M, on devices that are neither MIUI nor Flyme, there
     * is no supported flag, so the method returns false.
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean dark) {
        if (DeviceUtils.isXiaomi() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return setMiuiStatusBarDarkMode(activity, dark);
        } else if (DeviceUtils.isFlyme()) {
            return setMeizuStatusBarDarkMode(activity.getWindow(), dark);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = activity.getWindow().getDecorView();
                // Only the light-status-bar bit changes; every other visibility flag is kept.
                int systemUi = decorView.getSystemUiVisibility();
                if (dark) {
                    systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    systemUi &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(systemUi);
                return true;
            } else {
                return false;
            }
        }
    }
}
