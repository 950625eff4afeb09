/*
 * Exposes a viewability check that takes a view and a minimum visible fraction, defaulting to .66.
 */
package com.alrebex.core

import android.view.View

class ViewabilityChecker {

    fun checkViewablePercent(view: View, minViewablePercent: Float = .66f) {

    }
}
