package com.alrebex.adlibrary.web.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alrebex.core.interactivead.listener.InteractiveAdListener

/**
 * The SDK's web view: loads a page or HTML, tells its load events and the page's JS calls (through the JS
 * interface [JS_NAME]) to [listener] on the main thread, and is reset for reuse.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
abstract class RBaseWebView(context: Context) : WebView(context) {

    companion object {
        const val JS_NAME = "rxsdk"
    }

    var listener: InteractiveAdListener? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                listener?.onWebViewStart()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                listener?.onWebViewLoadedSuccess(url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame == true) {
                    listener?.onWebViewLoadedFailure(request.url.toString(), error?.errorCode ?: 0, error?.description?.toString())
                }
            }
        }
        addJavascriptInterface(JsInterface(), JS_NAME)
    }

    fun loadHtmlContent(html: String) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    fun loadPageUrl(url: String) {
        loadUrl(url)
    }

    fun resetState() {
        listener = null
        stopLoading()
        loadUrl("about:blank")
        clearHistory()
    }

    /** The page's calls come on a background thread; they go on to the listener on the main thread. */
    inner class JsInterface {
        private fun call(event: (InteractiveAdListener) -> Unit) {
            post { listener?.let(event) }
        }

        @JavascriptInterface
        fun onInteractiveShowSuccess() = call { it.onInteractiveShowSuccess() }

        @JavascriptInterface
        fun onInteractiveShowFailed(errorMessage: String?) = call { it.onInteractiveShowFailed(errorMessage) }

        @JavascriptInterface
        fun onAdClosed() = call { it.onAdClosed() }

        @JavascriptInterface
        fun onRewarded() = call { it.onRewarded() }

        @JavascriptInterface
        fun onClickInteractive() = call { it.onClickInteractive() }

        @JavascriptInterface
        fun onAdSelectShowSuccess(type: Int) = call { it.onAdSelectShowSuccess(type) }

        @JavascriptInterface
        fun onH5PageLoadStart() = call { it.onH5PageLoadStart() }

        @JavascriptInterface
        fun onH5PageLoadFailed(errorMessage: String?) = call { it.onH5PageLoadFailed(errorMessage) }

        @JavascriptInterface
        fun onH5PageLoadSuccess() = call { it.onH5PageLoadSuccess() }

        @JavascriptInterface
        fun onJump2OutSideBrowser(pageindexid: String?, packagename: String?, jumpurl: String?, jumptyp: Int) =
            call { it.onJump2OutSideBrowser(pageindexid, packagename, jumpurl, jumptyp) }

        @JavascriptInterface
        fun onAdSelected(pageindexid: String?, packagename: String?, jumpurl: String?, jumptyp: Int, pDpUrl: String?, pOfferId: String?, pIconUrl: String?) =
            call { it.onAdSelected(pageindexid, packagename, jumpurl, jumptyp, pDpUrl ?: "", pOfferId ?: "", pIconUrl ?: "") }

        @JavascriptInterface
        fun onProgress(progress: Int) = call { it.onProgress(progress) }
    }
}
