package com.alrebex.http

import com.alrebex.rcommonlib.nohttp.RequestMethod
import com.alrebex.rcommonlib.nohttp.listener.a
import com.alrebex.rcommonlib.nohttp.rest.StringRequest

/** A GET of a url (the params, if any, in its query); the answer comes to the listener later, on the main thread. */
object HttpHelper {

    fun request(url: String?, params: Map<String, Any?>?, listener: a<String>) {
        val request = StringRequest(url, RequestMethod.GET)
        params?.let { request.a(it) }
        com.alrebex.rcommonlib.nohttp.rest.a.a(0, request, listener)
    }
}
