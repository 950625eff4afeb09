package com.fenreria.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an ad's store page, deep link or web page in another app; each answers whether an activity was started.
 */
public class UrlOpener {

    public static boolean openMarket(Activity activity, String marketUrl, String fallbackUrl) {
        // The fallback is tried only if the market URL is empty or no activity could be started
        // for it.
        return view(activity, marketUrl, -1) || openUrl(activity, fallbackUrl, false);
    }

    /**
     * requestCode applies to the deep link only; the fallback page opens with -1.
     */
    public static boolean openDeeplink(Activity activity, String deeplink, String fallbackUrl, int requestCode) {
        return view(activity, deeplink, requestCode) || openUrl(activity, fallbackUrl, false);
    }

    /** inApp is not kept apart here: the SDK's pages open in the device's browser. */
    public static boolean openUrl(Activity activity, String url, boolean inApp) {
        // inApp is ignored.
        return view(activity, url, -1);
    }

    /**
     * A negative requestCode makes startActivityForResult act like startActivity, with no result
     * expected.
     */
    private static boolean view(Activity activity, String url, int requestCode) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
