package com.alrebex.core.interactivead.listener

import com.alrebex.click.listener.JsInterfaceListener

/** An interactive page's JS events, and its web view's own load events. */
interface InteractiveAdListener : JsInterfaceListener {
    /**
     * These are the web view's own load events, apart from the page's onH5PageLoad events sent
     * through JavaScript.
     */
    fun onWebViewStart()

    fun onWebViewLoadedSuccess(url: String?)

    fun onWebViewLoadedFailure(url: String?, errorCode: Int, description: String?)
}
