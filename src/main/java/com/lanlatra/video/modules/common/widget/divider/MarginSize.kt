package com.lanlatra.video.modules.common.widget.divider

/** A divider's margin on one side, in pixels. */
class MarginSize private constructor(val size: Int) {
    companion object {
        @JvmStatic
        fun of(size: Int) = MarginSize(size)
    }
}
