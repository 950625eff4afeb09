package com.alrebex.rcommonlib.freeza.annotation

import kotlin.reflect.KClass

/** Marks a DatabaseHolder: the database file name, its schema version and its entity classes. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Database(val name: String, val version: Int, val entities: Array<KClass<*>>)

/** Marks a class stored as a table; an empty name means the class simple name. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Entity(val tableName: String = "")

/** Marks a field stored as a column; an empty name means the field name. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class ColumnInfo(val name: String = "")

/**
 * Runtime retention, as on all these annotations, so reflection can read them. autoGenerate marks
 * a key the database assigns.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey(val autoGenerate: Boolean = false)

/** Names the column that a DAO method's argument is compared with in the where clause. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Parameter(val columnName: String)
