/*
 * Reads and writes Setting rows keyed by unit id, and judges whether the settings cache is still
 * fresh. findOrCreateSetting, used by getSettingByDefault, falls back to a new, unsaved Setting
 * carrying only the requested unit id. updateOrAddSetting looks the unit up with
 * getSettingByUnitId, then inserts or updates. isCacheValid does not touch the table. It compares
 * the current time with a cache_time value read through AccessChecker from "rx_setting".
 */
package com.alrebex.cache.database.dao

import com.alrebex.SdkContext
import com.alrebex.cache.database.entity.Setting
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.annotation.Parameter
import com.alrebex.rcommonlib.utils.AccessChecker

class SettingDao (db: DatabaseHolder): BaseDao(db) {

    /**
     * The value passed as defaultAdType is matched against the unit_id column.
     */
    private fun findOrCreateSetting(@Parameter(columnName = "unit_id") defaultAdType: String): Setting {
        val result = select<Setting>(Setting::class.java, {
            arrayOf(defaultAdType)
        }, null, null, null)

        return if (result.isNotEmpty()) {
            result[0]
        } else {
            // This fallback is not stored, so its other fields keep their defaults until
            // updateOrAddSetting is called.
            Setting().apply {
                this.unitId = defaultAdType
            }
        }
    }

    fun getSettingAll() : List<Setting> {
        // Unlike the other queries, no key values are supplied here.
        return select<Setting>(Setting::class.java, null, null, null, null)
    }

    fun getSettingByDefault(defaultAdType: String): Setting {
        return findOrCreateSetting(defaultAdType)
    }

    fun getSettingByUnitId(@Parameter(columnName = "unit_id") unitId: String): Setting? {
        val list = select<Setting>(Setting::class.java, {
            arrayOf(unitId)
        }, null, null, 1)
        return if (list.isEmpty()) null else list[0]
    }

    fun updateOrAddSetting(setting: Setting,@Parameter(columnName = "unit_id") unitId: String = setting.unitId){
        val byUnitId = getSettingByUnitId(unitId)
        // No row for this unit means insert; otherwise the existing row is updated in place.
        if (byUnitId == null) {
            insert(setting)
        } else {
            update(setting, {
                arrayOf(unitId)
            }, null)
        }
    }

    // The cached settings stay valid for six hours after they were stored
    fun isCacheValid(): Boolean {
        // If no time was ever stored, the default of 0 makes the age the whole current epoch time,
        // so the check fails.
        val cacheTime = AccessChecker.getValue(SdkContext.getInstance().getContext(), "rx_setting", "cache_time", 0L)
        val currentTime = System.currentTimeMillis()
        // The limit is 21,600,000 ms; a value stored five hours ago gives 18,000,000, which is
        // still valid.
        return currentTime - cacheTime < 6 * 60 * 60 * 1000
    }
}
