package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity

/** The render template the server gave an ad unit, and when it was stored (ms). */
@Entity(tableName = "rx_template")
class Template {

    @ColumnInfo(name = "unit_id")
    var unitId: String = ""

    @ColumnInfo(name = "template_id")
    var templateId: Int = 0

    /**
     * In ms. 0 means never stored, which is what getTemplate's empty fallback carries.
     */
    @ColumnInfo(name = "template_time")
    var templateTime: Long = 0
}
