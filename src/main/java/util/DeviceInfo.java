package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import app.prefs.PrefsHelper;
import app.util.AppInfo;
import com.tube.funmaker.tiktube.MYApplication;

import java.util.Currency;
import java.util.Locale;

/** Device and app facts for the Cocos bridge; the locale is read again by refresh(). */
public class DeviceInfo {

    /**
     * Read when the class loads, so a locale change shows only after refresh().
     */
    private static Locale locale = Locale.getDefault();

    public static void refresh() {
        locale = Locale.getDefault();
    }

    public static String getDeviceId() {
        return app.util.DeviceInfo.getAndroidIdNoContext();
    }

    public static int getRootStatus() {
        return app.util.DeviceInfo.isRooted() ? 1 : 0;
    }

    public static String getAppKey() {
        return AppInfo.getAppId(MYApplication.getAppContext());
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImsi(Context context) {
        try {
            // Without the phone-state permission, the SecurityException is caught and "" is
            // returned.
            return telephony(context).getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getNetworkConfig() {
        // The operator's MCC followed by its MNC digits; empty when unknown.
        return telephony(MYApplication.getAppContext()).getNetworkOperator();
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static int getVersionCode() {
        return AppInfo.getVersionCode(MYApplication.getAppContext());
    }

    public static String getLanguage() {
        // Returns a BCP 47 tag such as "en-US"; getLocale gives "en_US" for the same locale.
        return locale.toLanguageTag();
    }

    public static String getLanguageCode() {
        return locale.getLanguage();
    }

    public static String getCountry() {
        return locale.getCountry();
    }

    public static String getLocale() {
        return locale.toString();
    }

    public static String getCurrencySymbol() {
        try {
            // Currency needs a country. A locale with none, such as plain "en", throws and gives
            // "".
            return Currency.getInstance(locale).getSymbol(locale);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String getCurrencyCode() {
        try {
            return Currency.getInstance(locale).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives "none"; otherwise it is the type name, such as WIFI or MOBILE.
        return info == null ? "none" : info.getTypeName();
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width by height in pixels, e.g. "1080x2340". The order follows the current orientation.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getPackageSha(Context context) {
        return app.util.DeviceInfo.getSigningCertHash();
    }

    /** What the game saved (DeviceAction.saveData keeps nothing, so this is empty until something does). */
    public static String readSavedData(Context context) {
        return PrefsHelper.getString(context, "saved_data", "");
    }
}
