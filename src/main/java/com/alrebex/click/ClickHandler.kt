package com.alrebex.click

import com.alrebex.click.bean.ClickInfo
import com.alrebex.click.handler.ClickRequest
import com.alrebex.click.listener.ClickJumpListener
import com.alrebex.click.listener.JsInterfaceListener

/**
 * The ad formats' click: an interactive offer (interactive type other than 0) opens its H5 page, any other offer
 * jumps by its open type.
 */
class ClickHandler(private val unitId: String) {

    fun handleClick(clickInfo: ClickInfo, jumpListener: ClickJumpListener?, jsListener: JsInterfaceListener? = null) {
        val adInfo = clickInfo.adInfo
        // Interactive offers ignore clickJumpType, so the server's open type never reaches them.
        val jumpType = if (adInfo.offerType != 0) ClickRequest.JUMP_TYPE_INTERACTIVE else adInfo.clickJumpType
        // Always asks for step 2, the jump to the target, after the click jump.
        ClickRequest(unitId, jumpListener, jsListener).withJumpType(jumpType).dispatch(clickInfo, true)
    }
}
