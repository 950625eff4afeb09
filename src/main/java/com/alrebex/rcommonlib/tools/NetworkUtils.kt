package com.alrebex.rcommonlib.tools

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /** The active network's ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...), or -1 for none. */
    fun getNetworkType(context: Context): Int {
        // activeNetworkInfo needs the ACCESS_NETWORK_STATE permission. No active network gives -1.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.type ?: -1
    }
}
