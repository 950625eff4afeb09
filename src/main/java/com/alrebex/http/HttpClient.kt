package com.alrebex.http

import com.alrebex.rcommonlib.nohttp.RequestMethod
import com.alrebex.rcommonlib.nohttp.listener.a
import com.alrebex.rcommonlib.nohttp.rest.StringRequest

/** The SDK's requests to its servers: the params POSTed as a form, the answer coming to the listener later, on the main thread. */
object HttpClient {

    fun send(url: String, params: Map<String, Any?>, listener: a<String>) {
        val request = StringRequest(url, RequestMethod.POST)
        request.a(params)
        com.alrebex.rcommonlib.nohttp.rest.a.a(0, request, listener)
    }
}
