package com.alrebex.trace.data

import com.alrebex.trace.ReportField
import org.json.JSONObject

/** A crash report's fields, kept as JSON (a field without a value is JSON null). */
class CrashReportData() {

    private val content = JSONObject()

    /**
     * Copies every key as read; this is how a stored report is loaded back.
     */
    constructor(json: String) : this() {
        val read = JSONObject(json)
        read.keys().forEach { content.put(it, read.get(it)) }
    }

    fun put(key: ReportField, value: String?) {
        content.put(key.name, value ?: JSONObject.NULL)
    }

    fun put(key: ReportField, value: JSONObject?) {
        content.put(key.name, value ?: JSONObject.NULL)
    }

    /**
     * JSON null comes back as Kotlin null, so a field without a value reads like a missing one.
     */
    fun get(key: String): Any? = content.opt(key)?.takeIf { it != JSONObject.NULL }

    fun getString(key: ReportField): String? = get(key.name)?.toString()

    fun toJSON(): String = content.toString()
}
