package com.alrebex.click2.handler

import com.alrebex.click2.ClickException
import com.alrebex.click2.ClickFailedException
import com.alrebex.click2.bean.ClickInfo

interface ClickHandler {
    @Throws(ClickException::class)
    fun doClick(clickInfo: ClickInfo)

    @Throws(ClickFailedException::class)
    fun doClick(clickInfo: ClickInfo, needToJump: Boolean = true)
}
