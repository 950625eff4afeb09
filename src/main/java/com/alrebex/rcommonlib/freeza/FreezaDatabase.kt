/*
 * Wraps the writable handle of an SQLiteOpenHelper and forwards inserts, updates, deletes, queries
 * and raw SQL to it, reopening the handle first when it has been closed. The handle is set only by
 * openDatabase, so openDatabase must run before any other method. close, isOpen and the
 * transaction calls use the current handle as it is and never reopen it.
 */
package com.alrebex.rcommonlib.freeza

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class FreezaDatabase(private val db: SQLiteOpenHelper) {

    /**
     * Holds the handle last returned by openDatabase. close leaves it in place, so the next data
     * call sees isOpen false and fetches a fresh handle.
     */
    private lateinit var database: SQLiteDatabase

    fun insert(table: String, nullColumnHack: String?, values: ContentValues?): Long {
        if (!database.isOpen) {
            database = openDatabase()
        }
        return database.insert(table, nullColumnHack, values)
    }

    fun close() {
        database.close()
    }

    fun endTransaction() {
        database.endTransaction()
    }

    fun isOpen(): Boolean = database.isOpen

    fun openDatabase(): SQLiteDatabase {
        database = db.writableDatabase
        return database
    }

    fun update(table: String, values: ContentValues, whereClause: String, whereArgs: Array<String?>): Int {
        if (!database.isOpen) {
            database = openDatabase()
        }
        return database.update(table, values, whereClause, whereArgs)
    }

    fun delete(table: String, whereClause: String, whereArgs: Array<String?>): Int {
        if (!database.isOpen) {
            database = openDatabase()
        }
        return database.delete(table, whereClause, whereArgs)
    }

    fun query(table: String, whereClause: String?, whereArgs: Array<String?>?, orderBy: String?, limit: String?): Cursor {
        if (!database.isOpen) { database = openDatabase() }
        // Null columns select every column, and no grouping or having is applied.
        return database.query(table, null, whereClause, whereArgs, null, null, orderBy, limit)
    }

    fun execSQL(sql: String) {
        if (!database.isOpen) { database = openDatabase() }
        database.execSQL(sql)
    }

    fun beginTransaction() {
        database.beginTransaction()
    }
}
