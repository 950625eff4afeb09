/*
 * Turns a holder class annotated with @Database into an SQLite schema and keeps the column lists
 * of each table for other code to read. At construction the entity classes are scanned into a
 * cache that maps table names to columns. A private SQLiteOpenHelper subclass is then created and
 * the database opened, which makes the platform call onCreate on first open or onUpgrade on a
 * version rise. Both callbacks store the handle they receive and build tables from the cache. An
 * upgrade drops every cached table before recreating it, so stored rows are lost.
 */
package com.alrebex.rcommonlib.freeza

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Database
import com.alrebex.rcommonlib.freeza.annotation.Entity
import com.alrebex.rcommonlib.freeza.annotation.PrimaryKey
import com.alrebex.rcommonlib.freeza.manager.EntityColumn
import com.alrebex.rcommonlib.freeza.manager.collectFields
import com.alrebex.rcommonlib.freeza.manager.toSqlColumnType

/**
 * Database management.
 *
 * @param context   context used to open the database.
 * @param helper    holder annotated with @Database.
 */
class FreezaDatabaseManager(
    context: Context,
    private val helper: DatabaseHolder
) : DatabaseOpenHelper {

    private val dbHelper: ProxyOpenHelper
    private val freezaDatabase: FreezaDatabase
    /**
     * Keyed by table name. mutableMapOf keeps insertion order, so tables are created and dropped
     * in the order the entities are listed. Two entities that map to one name share one list and
     * therefore one table.
     */
    private val cacheTableColumnMap: MutableMap<String, MutableList<EntityColumn>> = mutableMapOf()
    /**
     * Set only inside onCreate and onUpgrade. dropTables and createTables read it, so calling
     * either of them before one of those callbacks has run throws.
     */
    private lateinit var sqliteDatabase: SQLiteDatabase

    init {
        //
        // get all definitions of tables and columns here.
        //
        loadEntities()
        // Entities must be loaded before the helper exists, because opening it can call onCreate,
        // which builds tables from the cache.
        dbHelper = ProxyOpenHelper(this, context, getName(), getVersion())
        // FreezaDatabase's openDatabase asks this helper for its writable database, which runs
        // onCreate or onUpgrade before returning.
        freezaDatabase = FreezaDatabase(dbHelper)
        //
        // open the database.
        //
        freezaDatabase.openDatabase()
    }

    private fun getDatabaseAnnotation(): Database? {
        val annotation =
            if (
                helper::class.java.isAnnotationPresent(Database::class.java)
            ) {
                helper::class.java.getAnnotation(Database::class.java)
            } else {
                null
            }
        return annotation
    }

    private fun loadEntities() {
        getDatabaseAnnotation()?.entities?.iterator()?.let {
            while (it.hasNext()) {
                val entityKls = it.next().java
                //
                // only classes annotated with @Entity
                //
                if (entityKls.isAnnotationPresent(Entity::class.java)) {
                    val entity = entityKls.getAnnotation(Entity::class.java)
                    // An empty tableName falls back to the class's simple name, so an entity class
                    // User with no tableName becomes table `User`.
                    val tableName =
                        if (TextUtils.isEmpty(entity.tableName)) entityKls.simpleName else entity.tableName
                    if (!cacheTableColumnMap.containsKey(tableName)) {
                        cacheTableColumnMap[tableName] = mutableListOf()
                    }
                    entityKls.collectFields().iterator().let { fieldIt ->
                        while (fieldIt.hasNext()) {
                            // Every collected field is made accessible, including fields skipped
                            // below for lacking @ColumnInfo.
                            val field = fieldIt.next().also { it.isAccessible = true }
                            if (field.isAnnotationPresent(ColumnInfo::class.java)) {
                                val colAnno = field.getAnnotation(ColumnInfo::class.java)
                                // Only @ColumnInfo fields become columns. The column name is the
                                // annotation's name, or the field name if that is empty, and
                                // autoGenerate is read only when @PrimaryKey is present.
                                val column = EntityColumn(
                                    name = if (colAnno == null || TextUtils.isEmpty(colAnno.name)) field.name else colAnno.name,
                                    field = field,
                                    isPrimaryKey = field.isAnnotationPresent(PrimaryKey::class.java),
                                    autoGenerate =
                                    if (field.isAnnotationPresent(PrimaryKey::class.java))
                                        field.getAnnotation(PrimaryKey::class.java).autoGenerate
                                    else false
                                )
                                cacheTableColumnMap[tableName]!!.add(column)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase?) {
        this.sqliteDatabase = db!!
        createTables()
    }

    override fun getVersion(): Int {
        // Falls back to version 1 when @Database is absent. Raising the annotation's version makes
        // the next open run onUpgrade.
        return helper::class.java.getAnnotation(Database::class.java)?.version ?: 1
    }

    override fun getFreezaDatabase(): FreezaDatabase {
        return freezaDatabase
    }

    override fun dropTables() {
        cacheTableColumnMap.iterator().let {
            while (it.hasNext()) {
                val entry = it.next()
                val dropSql =
                    "DROP TABLE IF EXISTS `${entry.key}`"
                sqliteDatabase.execSQL(dropSql)
            }
        }
    }

    override fun getName(): String {
        // Without @Database, the holder's simple class name becomes the database name.
        return helper::class.java.getAnnotation(Database::class.java)?.name
            ?: helper::class.java.simpleName
    }

    /**
     * Discards all rows in the cached tables and then rebuilds them empty.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        this.sqliteDatabase = db!!
        dropTables()
        createTables()
    }

    override fun createTables() {
        cacheTableColumnMap.iterator().let { tbIt ->
            while (tbIt.hasNext()) {
                val entryTb = tbIt.next()
                var buildSql = "CREATE TABLE IF NOT EXISTS `${entryTb.key}` ("
                // A table with no @ColumnInfo fields throws here and aborts the whole onCreate or
                // onUpgrade.
                if (entryTb.value.isEmpty()) {
                    throw IllegalArgumentException("Can not create has no column table(${entryTb.key})")
                }
                entryTb.value.iterator().let { colIt ->
                    while (colIt.hasNext()) {
                        val col = colIt.next()
                        buildSql =
                            buildSql + " `${col.name}` " + col.field.toSqlColumnType()
                        if (col.isPrimaryKey) {
                            buildSql =
                                if (col.autoGenerate) {
                                    "$buildSql PRIMARY KEY AUTOINCREMENT"
                                } else {
                                    "$buildSql PRIMARY KEY"
                                }
                        }
                        if (!col.nullable) {
                            buildSql = "$buildSql NOT NULL"
                        }
                        buildSql += ","
                    }
                    // Removes the comma left after the last column, then closes the column list.
                    buildSql = buildSql.dropLast(1) + " )"
                }
                sqliteDatabase.execSQL(buildSql)
            }
        }
    }

    override fun getColumns(tableName: String): MutableList<EntityColumn> {
        // An unknown table gets a new empty list that is not stored, so adding to that list leaves
        // the cache unchanged.
        return cacheTableColumnMap[tableName] ?: mutableListOf()
    }

    override fun <T> getTableName(entityClazz: Class<T>): String {
        // A class without @Entity throws NullPointerException instead of yielding a name.
        // Otherwise the name follows the same rule as loadEntities, so it matches the cache keys
        // read by getColumns.
        if (!entityClazz.isAnnotationPresent(Entity::class.java)) {
            throw NullPointerException("Error transaction with no @Entity in arguments")
        }
        val entity = entityClazz.getAnnotation(Entity::class.java)
        return if (!TextUtils.isEmpty(entity.tableName)) entity.tableName else entityClazz.simpleName
    }

    /**
     * Uses the default cursor factory (null) and forwards both schema callbacks to the manager
     * unchanged.
     */
    private class ProxyOpenHelper(
        private val proxy: FreezaDatabaseManager,
        context: Context,
        name: String,
        version: Int
    ) : SQLiteOpenHelper(context, name, null, version) {

        override fun onCreate(db: SQLiteDatabase?) {
            proxy.onCreate(db)
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            proxy.onUpgrade(db, oldVersion, newVersion)
        }
    }
}
