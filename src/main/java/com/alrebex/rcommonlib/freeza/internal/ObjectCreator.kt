package com.alrebex.rcommonlib.freeza.internal

import com.google.gson.internal.UnsafeAllocator

/** Allocates an object without running any constructor, for entities that have no no-arg one. */
class ObjectCreator private constructor() {

    companion object {
        fun create(): ObjectCreator = ObjectCreator()
    }

    /**
     * No constructor or field initializer runs, so fields hold JVM defaults until they are set.
     */
    fun <T> newInstance(c: Class<T>): T = UnsafeAllocator.INSTANCE.newInstance(c)
}
