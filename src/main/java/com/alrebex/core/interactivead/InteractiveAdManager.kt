package com.alrebex.core.interactivead

import android.content.Context
import android.view.ViewGroup
import com.alrebex.SdkContext
import com.alrebex.adlibrary.web.WebViewCache
import com.alrebex.core.interactivead.listener.InteractiveAdListener
import com.alrebex.rcommonlib.tools.TaskRunner

/** Interactive ads: an H5 page in one of the SDK's web views, over the activity in front, until the page closes. */
object InteractiveAdManager {

    fun show(context: Context?, unitId: String, url: String?, listener: InteractiveAdListener) {
        val activity = SdkContext.getInstance().activity
        // This failure reaches the listener at once, on the caller's thread. Nothing is posted to
        // the UI thread.
        if (activity == null || url.isNullOrEmpty()) {
            listener.onInteractiveShowFailed("no page or no activity to show it on")
            return
        }
        // Web views and the activity's views are touched only on the UI thread.
        TaskRunner.runOnUiThread {
            val webView = WebViewCache.loadUrl(url)
            // Every other event goes straight to the caller. Only closing is wrapped, so the view
            // leaves the activity and returns to the cache before the caller hears of it.
            webView.listener = object : InteractiveAdListener by listener {
                override fun onAdClosed() {
                    (webView.parent as? ViewGroup)?.removeView(webView)
                    WebViewCache.recycle(webView)
                    listener.onAdClosed()
                }
            }
            activity.addContentView(
                webView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }
}
