package com.alrebex.cache.database.repository

import com.alrebex.cache.database.CacheDatabase
import com.alrebex.cache.database.entity.Template

/** Ad units' render templates, one per unit. */
object TemplateRepository {

    private val templateDao = CacheDatabase.instance.templateDao()

    /** The unit's stored template, or an empty one that is already stale (stored at time 0). */
    fun getTemplate(unitId: String): Template =
        templateDao.getTemplateByUnitId(unitId) ?: Template().apply { this.unitId = unitId }

    fun save(template: Template) {
        // Keeps one template per unit: a stored one is replaced, otherwise one is added.
        templateDao.updateOrAddSetting(template)
    }
}
