/*
 * Declares a callback that has a single completion notification.
 */
package com.alrebex.adlibrary.web.listener

interface WebCallback {

    fun onComplete()
}
