package com.alrebex.rcommonlib.utils

import android.content.Context
import com.alrebex.RXSDK

/** The user id that reports carry: one the app set for its user, else the SDK's own id of this install. */
object UserIdUtils {

    /**
     * null until the app stores custom_user_id in rx_sdk.
     */
    fun getCustomUserId(context: Context): String? =
        context.getSharedPreferences("rx_sdk", Context.MODE_PRIVATE).getString("custom_user_id", null)

    fun getDefaultUserId(context: Context): String = RXSDK.getRXUid()
}
