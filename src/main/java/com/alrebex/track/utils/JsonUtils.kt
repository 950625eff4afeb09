package com.alrebex.track.utils

import org.json.JSONObject

/** Flat maps to JSON text and back (a null value comes back as JSONObject.NULL). */
object JsonUtils {

    fun toJson(map: Map<String, Any?>): String = JSONObject(map).toString()

    fun toMap(json: String): Map<String, Any?> {
        val obj = JSONObject(json)
        // opt keeps JSON null as JSONObject.NULL, and nested values stay JSONObject or JSONArray.
        return obj.keys().asSequence().associateWith { obj.opt(it) }
    }
}
