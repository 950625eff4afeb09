/*
 * Holds at most maxEntries entries, dropping the least recently accessed when exceeded.
 */
package com.alrebex.cache

class LruCache<K, V>(private val maxEntries: Int) :
    LinkedHashMap<K, V>(maxEntries, 0.75f, true) {

    override fun removeEldestEntry(eldest: Map.Entry<K, V>?): Boolean {
        return size > maxEntries
    }
}
