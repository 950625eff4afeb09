/*
 * Supplies a user agent string, first from a file in the app's files directory and then from the
 * system WebView. The WebView value is refreshed once per process on a background thread, which
 * also rewrites the file. On first use a caller may get null or the cached value, since the fresh
 * value only appears after that thread finishes.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.io.File;
import java.io.IOException;

/**
 * 从缓存文件读取 UserAgent，并在子线程中通过 WebSettings 刷新缓存。
 */
class UserAgentProvider {
    /**
     * Volatile so the value written by the background thread is seen by callers that read it
     * without the lock through getCachedUserAgent.
     */
    private static volatile String userAgent;
    /**
     * Set before the refresh thread starts, so only one refresh runs per process, even if that
     * refresh later fails.
     */
    private static boolean webAgentFetched = false;

    static String getCachedUserAgent() {
        return userAgent;
    }

    static String getWebUserAgent(Context context) {
        return readWebUserAgent(context);
    }

    public synchronized static String getUserAgent(final Context context) {
        // The file is read only while no value is held, so once a value is present the file is not
        // read again.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = readCachedUserAgent(context);
        }
        if (!webAgentFetched) {
            webAgentFetched = true;
            new Thread() {
                @Override
                public void run() {
                    userAgent = getWebUserAgent(context);
                    // Saves the value just stored in the static field, which may be the
                    // system-property fallback from readWebUserAgent.
                    saveUserAgent(context, getCachedUserAgent());
                }
            }.start();
        }
        return userAgent;
    }

    private static boolean saveUserAgent(Context context, String userAgent) {
        File customerFile = new File(context.getFilesDir(), "fenreria.useragent");
        // If the file cannot be created the method returns false without writing; an IOException
        // during creation is only logged, and the write is still attempted.
        if (!customerFile.exists()) {
            try {
                boolean result = customerFile.createNewFile();
                if (!result)
                    return false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileUtils.writeText(customerFile, userAgent, "utf-8");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String readCachedUserAgent(Context context) {
        File customerFile = new File(context.getFilesDir(), "fenreria.useragent");
        if (customerFile.exists()) {
            String cacheAgent = null;
            try {
                cacheAgent = FileUtils.readFile(customerFile, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns null when reading fails, the same as when the file is absent.
            return cacheAgent;
        } else {
            return null;
        }
    }

    /**
     * 通过 WebSettings.getDefaultUserAgent(Context) 获取 UserAgent
     *
     * @param context The {@link Context} to use.
     * @return 获取到的 UserAgent，异常情况下获取到 虚拟机获取到的 UserAgent
     */
    private static String readWebUserAgent(Context context) {
        // WebSettings.getDefaultUserAgent needs API 17; on older devices, or when the call throws,
        // the http.agent system property is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Exception ex) {
                // do nothing.
            }
        }
        String agent = System.getProperty("http.agent");
        return agent;
    }
}
