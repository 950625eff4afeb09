package com.alrebex.rcommonlib.utils

import android.content.Context

object AppUtils {

    fun getPackageName(context: Context): String = context.packageName

    /**
     * The same label as AppInfoUtil.getAppName, as a plain String without styling.
     */
    fun getAppName(context: Context): String = AppInfoUtil.getAppName(context).toString()

    /** The app's bundle id, which on Android is its package name. */
    fun getBundleName(context: Context): String = context.packageName
}
