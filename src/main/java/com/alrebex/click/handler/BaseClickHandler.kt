package com.alrebex.click.handler

import com.alrebex.click.ClickException
import com.alrebex.click.bean.ClickInfo
import com.alrebex.click.listener.ClickJumpListener
import com.alrebex.click.listener.JsInterfaceListener

/**
 * One click in two steps, told to the listener as they go: the click jump (step 1), then, when it went through and
 * the click is to jump, the jump to the target (step 2).
 */
abstract class BaseClickHandler(
    private val unitId: String,
    private val clickJumpListener: ClickJumpListener?,
    private val jsInterfaceListener: JsInterfaceListener?
) : ClickHandler {

    /** Step 1; doComplete tells whether the click jump went through. */
    abstract fun doClick(
        clickInfo: ClickInfo,
        clickResult: ClickInfo.ClickResult,
        needToJump: Boolean,
        doComplete: (result: Boolean) -> Unit
    )

    /** Step 2; throws ClickException when the target can't be opened. */
    @Throws(ClickException::class)
    abstract fun doClick(clickInfo: ClickInfo, clickResult: ClickInfo.ClickResult, doComplete: (result: Boolean) -> Unit)

    /**
     * A click with no flag always jumps.
     */
    override fun doClick(clickInfo: ClickInfo) = doClick(clickInfo, true)

    override fun doClick(clickInfo: ClickInfo, needToJump: Boolean) {
        val clickResult = ClickInfo.ClickResult()
        // The target starts as the click jump URL. The interactive handler opens this value in
        // step 2.
        clickResult.targetUrl = clickInfo.adInfo?.clickJumpUrl
        // onStart comes before any request, so listeners hear it even for clicks that fail at
        // once.
        clickJumpListener?.onStart(clickInfo)
        doClick(clickInfo, clickResult, needToJump) { jumped ->
            if (!jumped) {
                // A failed click jump never tries the target.
                clickJumpListener?.onClickJumpFailure(clickInfo, clickResult)
            } else {
                clickJumpListener?.onClickJumpSuccess(clickInfo, clickResult)
                if (needToJump) {
                    // With needToJump false the click ends after step 1, and step 2 never runs.
                    jumpToTarget(clickInfo, clickResult)
                }
            }
        }
    }

    private fun jumpToTarget(clickInfo: ClickInfo, clickResult: ClickInfo.ClickResult) {
        try {
            doClick(clickInfo, clickResult) { opened ->
                if (opened) {
                    clickJumpListener?.onJump2TargetSuccess(clickInfo, clickResult)
                } else {
                    clickJumpListener?.onJump2TargetFailure(clickInfo, clickResult)
                }
            }
        } catch (e: ClickException) {
            // Only ClickException becomes a target failure with its message. Any other throw
            // leaves this method.
            clickResult.errorMessage = e.message
            clickJumpListener?.onJump2TargetFailure(clickInfo, clickResult)
        }
    }
}
