package com.alrebex.core

import com.alrebex.cache.database.entity.Template
import org.json.JSONObject

/** Reads the template server's data for a unit into a Template stored now; no data, no template. */
class TemplateParser {

    fun parse(unitId: String, data: JSONObject?): Template? {
        if (data == null) return null
        return Template().apply {
            this.unitId = unitId
            // A missing or non-numeric template_id reads as 0, and a template is still made.
            templateId = data.optInt("template_id")
            templateTime = System.currentTimeMillis()
        }
    }
}
