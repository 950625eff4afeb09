/*
 * Static helpers that read facts about the running app, its APK and the device, mostly from the
 * Context's package data. getVersionCode and getVersionName both go through getPackageInfo, which
 * gives null when the lookup fails. getAppId picks between a stored channel and the package name.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.appsflyer.BuildMode;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

import decoder.StringDecoder;
import settings.SettingsStore;

public class AppInfo {
    public AppInfo() {
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getZipComment(Context context) {
        File file = new File(context.getPackageCodePath());
        String comment = StringDecoder.decode(new byte[]{}, "");

        try {
            // ZipFile.getComment exists only from KitKat, so older devices keep the initial value,
            // as does an IOException; an archive without a comment yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ZipFile zipFile = new ZipFile(file);
                comment = zipFile.getComment();
                zipFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return comment;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pi;
    }

    public static String getAppId(Context context) {
        return BuildMode.useChannel(context) ? SettingsStore.getInstance().getChannel() : context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        // API 28 added getLongVersionCode and deprecated versionCode, so the newer call is used
        // when present; either value goes through a string and is parsed back to int.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode())) : Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static boolean isDebuggable(Context context) {
        // The manifest's debuggable setting sets this flag, so a nonzero masked value means true.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
