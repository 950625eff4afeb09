/*
 * Keeps a small pool of web views, each tagged FREE or WORKING, so that ad pages can reuse an
 * already built view. Three free views are built when the object is first accessed. loadHtml and
 * loadUrl claim a free view, or build a new one when none is free, and start loading it. Callers
 * return views through recycle, which resets and frees them, or drops them once the pool holds
 * more than CACHE_NUM.
 */
package com.alrebex.adlibrary.web

import android.content.Context
import com.alrebex.SdkContext
import com.alrebex.adlibrary.web.webview.RBaseWebView
import com.alrebex.adlibrary.web.webview.common.RCommonWebView
import java.util.concurrent.ConcurrentHashMap

object WebViewCache {
    const val CACHE_NUM = 3
    private val lock = Any()

    val webViewCachePool = ConcurrentHashMap<RBaseWebView, ViewStatus>()

    /**
     * Runs on first access of the object, so SdkContext must already hold a context by then.
     */
    init {
        for (i in 0 until CACHE_NUM) {
            createView(ViewStatus.FREE)
        }
    }

    // Hands out a free cached view, or creates a new working one when none is free
    private fun obtainView() : RBaseWebView{
        // Checking and marking under the lock stops two callers from claiming the same FREE view.
        synchronized(lock) {
            for ((webView, viewStatus) in webViewCachePool) {
                if (viewStatus == ViewStatus.FREE) {
                    webViewCachePool[webView] = ViewStatus.WORKING
                    return webView
                }
            }
            return createView(ViewStatus.WORKING)
        }
    }

    fun loadHtml(pHtml: String) : RBaseWebView{
        val rBaseWebView = obtainView()
        rBaseWebView.loadHtmlContent(pHtml)
        return rBaseWebView
    }

    fun loadUrl(pUrl : String): RBaseWebView{
        val rBaseWebView = obtainView()
        rBaseWebView.loadPageUrl(pUrl)
        return rBaseWebView
    }

    fun recycle(pWebView: RBaseWebView){
        synchronized(lock) {
            // For example, with four views pooled, recycling any of them removes it and leaves
            // three.
            if (webViewCachePool.size > CACHE_NUM) {
                webViewCachePool.remove(pWebView)
            } else {
                // The view is reset before it is marked FREE, so the next caller never gets
                // leftover page state.
                pWebView.resetState()
                webViewCachePool[pWebView] = ViewStatus.FREE
            }
        }
    }

    private fun createView(viewStatus: ViewStatus): RBaseWebView {
        val context: Context = SdkContext.getInstance().context
        val webView = RCommonWebView(context)
        webViewCachePool[webView] = viewStatus
        return webView
    }

    enum class ViewStatus {
        FREE, WORKING
    }
}
