package com.alrebex

import android.content.Context
import java.util.UUID

/** The RX ad SDK's entry object. */
object RXSDK {

    /** The app id the SDK was set up with; sent as `appid` with every report. */
    var appID: String = ""

    /** This install's SDK user id: made once, then kept in the SDK's prefs. */
    fun getRXUid(): String {
        val prefs = SdkContext.getInstance().context.getSharedPreferences("rx_sdk", Context.MODE_PRIVATE)
        return prefs.getString("rx_uid", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("rx_uid", it).apply()
        }
    }
}
