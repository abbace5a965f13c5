package com.lanlatra.basic.widget.divider.style

/** How a list divider looks: its colour and thickness in pixels. */
class DividerStyle(val color: Int, val size: Int) {
    companion object {
        /** A one-pixel light grey line. */
        @JvmStatic
        fun defaultStyle() = DividerStyle(0xFFEEEEEE.toInt(), 1)
    }
}
