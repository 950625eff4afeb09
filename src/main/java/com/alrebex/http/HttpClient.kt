package com.alrebex.http

import com.alrebex.rcommonlib.nohttp.RequestMethod
import com.alrebex.rcommonlib.nohttp.listener.HttpResponseListener
import com.alrebex.rcommonlib.nohttp.rest.AsyncRequestExecutor
import com.alrebex.rcommonlib.nohttp.rest.StringRequest

/** The SDK's requests to its servers: the params POSTed as a form, the answer coming to the listener later, on the main thread. */
object HttpClient {

    fun send(url: String, params: Map<String, Any?>, listener: HttpResponseListener<String>) {
        val request = StringRequest(url, RequestMethod.POST)
        request.add(params)
        // Every request passes 0 as its number, so one listener can't tell two of these requests
        // apart by it.
        AsyncRequestExecutor.execute(0, request, listener)
    }
}
