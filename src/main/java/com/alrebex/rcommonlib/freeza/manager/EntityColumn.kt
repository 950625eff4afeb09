package com.alrebex.rcommonlib.freeza.manager

import java.lang.reflect.Field

/** One column of an entity's table and the field that holds its value. */
data class EntityColumn(
    val name: String,
    val field: Field,
    val isPrimaryKey: Boolean,
    val autoGenerate: Boolean,
    val nullable: Boolean = true
) {
    /**
     * nullable defaults to true when not given.
     */
    val columnName: String get() = name
    val columnField: Field get() = this.field
    val isAutoIncrement: Boolean get() = autoGenerate
}
