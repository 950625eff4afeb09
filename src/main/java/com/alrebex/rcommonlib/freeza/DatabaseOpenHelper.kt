package com.alrebex.rcommonlib.freeza

import android.database.sqlite.SQLiteDatabase
import com.alrebex.rcommonlib.freeza.manager.EntityColumn

/** The database behind a DatabaseHolder: its open handle, schema and table definitions. */
interface DatabaseOpenHelper {
    fun onCreate(db: SQLiteDatabase?)
    fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int)
    fun getVersion(): Int
    fun getName(): String
    fun getFreezaDatabase(): FreezaDatabase
    fun dropTables()
    fun createTables()
    /**
     * The columns of tableName, each with the field that holds its value.
     */
    fun getColumns(tableName: String): MutableList<EntityColumn>
    /**
     * The name of the table that holds rows of entityClazz.
     */
    fun <T> getTableName(entityClazz: Class<T>): String
}
