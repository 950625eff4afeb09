/*
 * Uploads one crash report synchronously as a POST. send wraps the report's JSON in a one-element
 * array tagged with the crash key. It lets CrashDataMapper add device and app fields plus that
 * array as the message, then runs the request on the calling thread. A status outside 200 to 299
 * becomes an IOException for the caller. The nested factory builds a sender from a context and
 * configuration.
 */
package com.alrebex.tools.trace

import android.content.Context
import android.os.Bundle
import com.alrebex.rcommonlib.nohttp.NoHttp
import com.alrebex.rcommonlib.nohttp.rest.StringRequest
import com.alrebex.rcommonlib.nohttp.rest.SyncRequestExecutor
import com.alrebex.rcommonlib.nohttp.RequestMethod
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.data.CrashReportData
import com.alrebex.trace.sender.ReportSender
import com.alrebex.trace.sender.ReportSenderFactory
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class CrashReportSender(
    private val context: Context,  //上下文
    private val config: CoreConfiguration
) : ReportSender {

    override fun send(context: Context, errorContent: CrashReportData, bundle: Bundle) {
        super.send(context, errorContent, bundle)
    }

    override fun send(context: Context, errorContent: CrashReportData) {
        super.send(context, errorContent)
        NoHttp.initialize(context)
        val request =
            StringRequest("https://sdk-stat.example/sdk_analytics", RequestMethod.POST)
        val messageArray = buildPayloadArray(errorContent)
        val message = messageArray.toString()
        val params =
            CrashDataMapper.buildReportParamsWithMessage(context, errorContent, message)
        request.add(params)
        // Runs on the calling thread and blocks until a response arrives.
        val response = SyncRequestExecutor.INSTANCE.execute(request)
        // a report that did not arrive is kept for the next start
        if (response.responseCode() !in 200..299) throw IOException("Crash report not sent (HTTP ${response.responseCode()})")
    }

    private fun buildPayloadArray(crashReportData: CrashReportData): JSONArray {
        val array = JSONArray()
        try {
            // If the report's JSON fails to parse, the error is logged and an empty array is still
            // sent as the message.
            val log = JSONObject(crashReportData.toJSON())
            array.put(wrapPayload(log))
        } catch (e: JSONException) {
            RXLogUtil.e("RXTrace create buried report message error cause by $e")
        }
        return array
    }

    private fun wrapPayload(message: JSONObject?): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("key", CRASH_KEY)
        if (message != null) {
            // The report is stored under value as a JSON string rather than a nested object, so
            // the message carries JSON inside JSON. A null message leaves only the key.
            val value = JSONObject(message.toString()).toString()
            jsonObject.put("value", value)
        }
        return jsonObject
    }

    companion object {
        private const val CRASH_KEY = "RX_CRASH"
    }

    class CrashReportSenderFactory : ReportSenderFactory {
        override fun create(context: Context, config: CoreConfiguration): ReportSender {
            return CrashReportSender(context, config)
        }


        override fun enabled(configuration: CoreConfiguration): Boolean {
            return super.enabled(configuration)
        }
    }
}
