package com.alrebex.cache

/**
 * Data callback interface
 * T The generic type of the return value. For example, if you want to return a String, you would define it as DataCallback<String> .
 */
fun interface DataCallback<T> {
    /**
     * Callback function
     * @param data Returned data
     */
    fun onData(data: T)
}
