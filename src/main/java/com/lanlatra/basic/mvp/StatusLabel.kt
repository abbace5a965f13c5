package com.lanlatra.basic.mvp

/**
 * The label of a blocking progress, e.g. StatusLabel { setText("更新中") }.
 */
class StatusLabel(init: StatusLabel.() -> Unit) {
    private var label = ""

    val text: String
        get() = label

    fun setText(text: String) {
        label = text
    }

    init {
        init()
    }
}
