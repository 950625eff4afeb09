package com.alrebex.click.listener

import com.alrebex.click.bean.ClickInfo

/** The steps of one click: its start, the click jump (the click URL), then the jump to the target (store or page). */
interface ClickJumpListener {
    /**
     * The click's first step. Every later step is told with the same click info and its result,
     * and either may be null.
     */
    fun onStart(clickInfo: ClickInfo?)

    fun onClickJumpSuccess(clickInfo: ClickInfo?, clickResult: ClickInfo.ClickResult?)

    fun onClickJumpFailure(clickInfo: ClickInfo?, clickResult: ClickInfo.ClickResult?)

    fun onJump2TargetSuccess(clickInfo: ClickInfo?, clickResult: ClickInfo.ClickResult?)

    fun onJump2TargetFailure(clickInfo: ClickInfo?, clickResult: ClickInfo.ClickResult?)
}
