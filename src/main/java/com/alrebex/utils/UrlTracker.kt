package com.alrebex.utils

import com.alrebex.http.HttpHelper
import com.alrebex.rcommonlib.nohttp.listener.HttpResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response

/** The formats' tracking URLs (impressions, notices): one GET each, fire and forget. */
object UrlTracker {

    /**
     * The request has no body (null). Success, failure and error codes all land in empty handlers,
     * so a lost hit is never retried or reported.
     */
    fun send(url: String) {
        HttpHelper.request(url, null, object : HttpResponseListener<String>() {
            override fun onRequestSucceed(what: Int, response: Response<String>?) {}

            override fun onRequestFailed(what: Int, response: Response<String>?) {}

            override fun onCodeError(what: Int, response: Response<String>?) {}
        })
    }
}
