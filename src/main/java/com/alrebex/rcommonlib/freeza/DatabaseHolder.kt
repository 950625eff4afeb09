/*
 * Keeps the open helper created by init and hands DAOs its database and helper; init must run
 * before either getter.
 */
package com.alrebex.rcommonlib.freeza

import android.content.Context

abstract class DatabaseHolder {

    private lateinit var proxyOpenHelper: DatabaseOpenHelper

    fun getDatabase(): FreezaDatabase = proxyOpenHelper.getFreezaDatabase()

    fun getDatabaseHelper(): DatabaseOpenHelper = proxyOpenHelper

    fun init(context: Context) {
        proxyOpenHelper = FreezaDatabaseManager(context, this)
    }
}
