/*
 * Declares two click overloads: one may throw ClickException, the other, with needToJump
 * defaulting to true, ClickFailedException.
 */
package com.alrebex.click.handler

import com.alrebex.click.ClickException
import com.alrebex.click.ClickFailedException
import com.alrebex.click.bean.ClickInfo

interface ClickHandler {
    @Throws(ClickException::class)
    fun doClick(clickInfo: ClickInfo)

    @Throws(ClickFailedException::class)
    fun doClick(clickInfo: ClickInfo, needToJump: Boolean = true)
}
