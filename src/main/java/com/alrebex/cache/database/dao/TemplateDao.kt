/*
 * Reads and upserts templates keyed by unit id. updateOrAddSetting reuses getTemplateByUnitId to
 * decide between insert and update.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.Template
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class TemplateDao(db: DatabaseHolder) : BaseDao(db){

    fun getTemplateByUnitId(@Parameter(columnName = "unit_id") unitId: String): Template? {
        val template = select(
            Template::class.java, {
                arrayOf(unitId)
            }, null/*operators*/, null/*orderBy*/, null/*loadNumber*/)
        // No orderBy is passed, so when several rows share a unit id this code sets no rule for
        // which one comes first.
        return if (template.isEmpty())null else template[0]
    }

    fun updateOrAddSetting(template: Template, @Parameter(columnName = "unit_id") unitId:String = template.unitId){
        val settings = getTemplateByUnitId(unitId)
        if (settings == null){
            insert(template)
        } else {
            update(template, {
                arrayOf(unitId)
            }, null)
        }
    }

}
