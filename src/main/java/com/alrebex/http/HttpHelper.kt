package com.alrebex.http

import com.alrebex.rcommonlib.nohttp.RequestMethod
import com.alrebex.rcommonlib.nohttp.listener.HttpResponseListener
import com.alrebex.rcommonlib.nohttp.rest.AsyncRequestExecutor
import com.alrebex.rcommonlib.nohttp.rest.StringRequest

/** A GET of a url (the params, if any, in its query); the answer comes to the listener later, on the main thread. */
object HttpHelper {

    fun request(url: String?, params: Map<String, Any?>?, listener: HttpResponseListener<String>) {
        val request = StringRequest(url, RequestMethod.GET)
        // With no params, the URL is requested as it is given.
        params?.let { request.add(it) }
        // Every request passes 0 as its number, so a listener can't tell these requests apart by
        // it.
        AsyncRequestExecutor.execute(0, request, listener)
    }
}
