package com.alrebex.rcommonlib.freeza

import android.database.sqlite.SQLiteDatabase
import com.alrebex.rcommonlib.freeza.manager.ColumnInfo2

/** The database behind a DatabaseHolder: its open handle, schema and table definitions. */
interface DatabaseOpenHelper {
    fun onCreate2(db: SQLiteDatabase?)
    fun onUpgrade2(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int)
    fun getVersion(): Int
    fun getName(): String
    fun getFreezaDatabase(): FreezaDatabase
    fun dropTables()
    fun createTables()
    fun getColumns(tableName: String): MutableList<ColumnInfo2>
    fun <T> getTableName(entityClazz: Class<T>): String
}
