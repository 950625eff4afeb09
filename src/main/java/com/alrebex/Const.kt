package com.alrebex

import android.webkit.WebSettings

object Const {

    object Device {
        /** The device's web view user agent, sent as `ua`. */
        val userAgent: String by lazy { WebSettings.getDefaultUserAgent(SdkContext.getInstance().context) }
    }
}
