package com.alrebex.rcommonlib.utils

import android.content.Context

/** Reads the SDK's stored values from its SharedPreferences. */
object AccessChecker {

    /**
     * Returns default when nothing is stored under key in prefsName.
     */
    fun getValue(context: Context, prefsName: String, key: String, default: Long): Long =
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, default)
}
