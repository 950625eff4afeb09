package com.alrebex.click.handler

import com.alrebex.click.bean.ClickInfo
import com.alrebex.click.listener.ClickJumpListener
import com.alrebex.click.listener.JsInterfaceListener

/** Picks the handler for a click by its jump type: the interactive H5 page, else the store jump. */
class ClickRequest(
    private val unitId: String,
    private val clickJumpListener: ClickJumpListener?,
    private val jsInterfaceListener: JsInterfaceListener?
) {
    companion object {
        /** The jump type of an interactive offer's click (its page, not a server open type). */
        const val JUMP_TYPE_INTERACTIVE = -1
    }

    /**
     * 0 unless set. Any value other than -1 goes to the store jump handler.
     */
    private var jumpType = 0

    /**
     * Returns this so the type can be set inline before dispatch.
     */
    fun withJumpType(jumpType: Int): ClickRequest {
        this.jumpType = jumpType
        return this
    }

    fun dispatch(clickInfo: ClickInfo, needToJump: Boolean) {
        // A new handler is built for each dispatch, so nothing carries over between clicks.
        val handler: ClickHandler = if (jumpType == JUMP_TYPE_INTERACTIVE) {
            InteractiveClickHandler(unitId, clickJumpListener, jsInterfaceListener)
        } else {
            ClickJumpHandler(unitId, clickJumpListener, jsInterfaceListener)
        }
        handler.doClick(clickInfo, needToJump)
    }
}
