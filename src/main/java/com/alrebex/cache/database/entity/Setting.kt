package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity

/** An ad unit's settings (or an ad type's default ones, keyed by the type's name). */
@Entity(tableName = "rx_setting")
class Setting {

    /**
     * Holds either a real unit id or an ad type name such as "banner" for that type's defaults.
     */
    @ColumnInfo(name = "unit_id")
    var unitId: String = ""

    /** How long, in seconds, a cached offer of the unit stays usable. */
    @ColumnInfo(name = "ad_cache_time")
    var adCacheTime: Long = 30 * 60
}
