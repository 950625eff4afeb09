package com.alrebex.rcommonlib.freeza

import android.content.Context

object Freeza {

    /** Creates a database holder and opens its database with the given context. */
    class Builder(private val context: Context) {
        /**
         * getDeclaredConstructor is used without setAccessible, so the holder needs an accessible
         * no-arg constructor. init(context) runs before it is returned.
         */
        fun <T : DatabaseHolder> build(clazz: Class<T>): T =
            clazz.getDeclaredConstructor().newInstance().also { it.init(context) }
    }
}
