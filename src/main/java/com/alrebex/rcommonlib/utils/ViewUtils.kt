/*
 * Two View extension checks that measure how much of a view is on screen and whether the view is
 * large compared with the display. isVisiblePercent takes the visible rectangle from
 * getLocalVisibleRect and works out the visible fraction along one clipped edge. isSizeAtLeast
 * compares the view's width and height with a fraction of the screen's short and long sides, and
 * swaps the two sides when rotation and orientation disagree.
 */
package com.alrebex.rcommonlib.utils

import android.content.res.Configuration
import android.graphics.Rect
import android.view.View

fun View.isVisiblePercent(percent: Float = 0.66f): Boolean {
    val rectF = Rect()
    if (this.getLocalVisibleRect(rectF)) {
        val height: Double = this.height.toDouble()
        val width: Double = this.width.toDouble()
        val l = rectF.left.toDouble()
        val t = rectF.top.toDouble()
        val r = rectF.right.toDouble()
        val b = rectF.bottom.toDouble()

        // Only the first clipped edge found counts, checked in the order left, right, top, bottom;
        // for example, width 200 with left 50 gives 150/200 = 0.75.
        val per = if (l != 0.0) {
            //左侧被遮挡
            (width - l) / width
        } else if (r != width) {
            //右侧被遮挡
            r / width
        } else if (t != 0.0) {
            //顶部被遮挡
            (height - t) / height
        } else {
            if (b == height) {
                1.0 // 完全可见
            } else {
                b / height
            }
        }
        // The comparison is strict, so a view exactly at the threshold returns false.
        return per > percent
    }
    return false
}

fun View.isSizeAtLeast(percent: Float = 0.75f): Boolean {
    val w = this.width
    val h = this.height
    val isLandscape = this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // 视图旋转后横竖方向互换
    val isRotation = (rotation % 180 > 0f) != isLandscape

    // For example, on an unrotated portrait 1080x1920 screen with percent 0.75, the view needs
    // width ≥ 810 and height ≥ 1440.
    val realW = if (isRotation) {
        (maxOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) * percent).toInt()
    } else {
        (minOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) * percent).toInt()
    }
    val realH = if (isRotation) {
        (minOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) * percent).toInt()
    } else {
        (maxOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) * percent).toInt()
    }
    return w >= realW && h >= realH
}
