package com.alrebex.out.flowicon

/** How a floating icon is shown: drag, status bar, size, place (in pixels or in percent of the screen) and its listener. */
class FlowConfig private constructor(builder: Builder) {

    /**
     * Values are copied at build(), so later builder changes do not reach a built config.
     */
    val dragEnable: Boolean = builder.dragEnable
    val immersionStatusBar: Boolean = builder.immersionStatusBar
    val flowEventListener: RXFlowIconEventListener? = builder.flowEventListener
    val width: Int = builder.width
    val height: Int = builder.height
    val x: Int = builder.x
    val y: Int = builder.y
    val xPercent: Int = builder.xPercent
    val yPercent: Int = builder.yPercent

    class Builder {
        internal var dragEnable = false
        internal var immersionStatusBar = false
        internal var flowEventListener: RXFlowIconEventListener? = null
        /**
         * Size stays 0 unless setSize is called.
         */
        internal var width = 0
        internal var height = 0
        /**
         * -1 marks a place as not set. Pixel and percent places can both be set, and build() keeps
         * both.
         */
        internal var x = -1
        internal var y = -1
        internal var xPercent = -1
        internal var yPercent = -1

        fun setDragEnable(enable: Boolean) = apply { dragEnable = enable }

        fun setImmersionStatusBar(immersion: Boolean) = apply { immersionStatusBar = immersion }

        fun setFlowEventListener(listener: RXFlowIconEventListener) = apply { flowEventListener = listener }

        fun setSize(width: Int, height: Int) = apply { this.width = width; this.height = height }

        fun setLocation(x: Int, y: Int) = apply { this.x = x; this.y = y }

        fun setPercentLocation(xPercent: Int, yPercent: Int) = apply { this.xPercent = xPercent; this.yPercent = yPercent }

        fun build() = FlowConfig(this)
    }
}
