/*
 * Posts one event as form fields and drops it from EventRepository once the server answers with a
 * 2xx code. Common params, adid, time stamp, user id and re_id go as separate fields, while the
 * event name and custom params are packed into a JSON string in message.
 */
package com.alrebex.track.sender.impl

import com.alrebex.SdkContext
import com.alrebex.rcommonlib.nohttp.RequestMethod
import com.alrebex.rcommonlib.nohttp.rest.OnResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import com.alrebex.rcommonlib.nohttp.rest.StringRequest
import com.alrebex.rcommonlib.nohttp.rest.AsyncRequestExecutor
import com.alrebex.rcommonlib.utils.DeviceUtils
import com.alrebex.track.cache.repository.EventRepository
import com.alrebex.track.event.Event
import com.alrebex.track.sender.EventSender
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HttpEventSender : EventSender() {

    override fun send(pEvent: Event, pUrl: String) {
        super.send(pEvent, pUrl)
        val request = StringRequest(pUrl, RequestMethod.POST)
        request.add(pEvent.getCommonParams())
        request.set("adid", DeviceUtils.getAdId(SdkContext.getInstance().getContext()))
        request.add("message", buildPayload(pEvent))
        request.add("time_stamp", pEvent.getTimeStamp())
        request.add("user_id", pEvent.getUserId())
        request.add("re_id", pEvent.getReId())
        // An event the server took (2xx) leaves the store; one that failed stays there.
        AsyncRequestExecutor.execute(0, request, object : OnResponseListener<String?> {
            override fun onStart(what: Int) {
            }

            override fun onSucceed(what: Int, response: Response<String?>?) {
                // A null response counts as code 0, so the event stays stored.
                if ((response?.responseCode() ?: 0) in 200..299) EventRepository.deleteEvent(pEvent)
            }

            override fun onFailed(what: Int, response: Response<String?>?) {
            }

            override fun onFinish(what: Int) {
            }
        })
    }

    /**
     * For an event named login with custom params {a=1}, this returns
     * [{"key":"login","value":"{\"a\":1}"}], so value holds JSON text, not a nested object.
     */
    private fun buildPayload(pEvent: Event): String {
        val payload = JSONObject()
        val params = pEvent.getCustomParams()
        try {
            // A JSONException stops the copying but keeps the params already put; a null value
            // leaves its key out, since JSONObject.put removes a key given null.
            if (params.isNotEmpty()) for (k in params.keys) payload.put(k, params[k])
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val eventJO = JSONObject()
        eventJO.put("key", pEvent.getEventName())
        eventJO.put("value", payload.toString())
        val eventJA = JSONArray()
        eventJA.put(eventJO)
        return eventJA.toString()
    }

    /**
     * EventScheduler.sendEvent reads this as the target of every send.
     */
    override fun getUrl(): String {
        return "https://analytics.example/sdk_analytics"
    }
}
