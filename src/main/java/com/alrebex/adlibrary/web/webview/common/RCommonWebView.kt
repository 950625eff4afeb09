package com.alrebex.adlibrary.web.webview.common

import android.content.Context
import com.alrebex.adlibrary.web.webview.RBaseWebView

/**
 * A plain RBaseWebView that adds nothing of its own and takes only a context.
 */
class RCommonWebView(context: Context) : RBaseWebView(context)
