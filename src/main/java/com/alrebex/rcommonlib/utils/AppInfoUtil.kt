package com.alrebex.rcommonlib.utils

import android.content.Context
import android.graphics.drawable.Drawable

/** The host app's icon and name, as the package manager has them. */
object AppInfoUtil {

    /**
     * Falls back to the system's default icon when the app sets none.
     */
    fun getAppIcon(context: Context): Drawable? = context.applicationInfo.loadIcon(context.packageManager)

    /**
     * The manifest label, or the package name when none is set.
     */
    fun getAppName(context: Context): CharSequence = context.applicationInfo.loadLabel(context.packageManager)
}
