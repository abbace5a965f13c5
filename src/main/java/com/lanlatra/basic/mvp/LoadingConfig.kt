package com.lanlatra.basic.mvp

/**
 * What a loading dialog shows, e.g. LoadingConfig { setTitle("已读中...") }.
 */
class LoadingConfig(init: LoadingConfig.() -> Unit) {
    private var value = ""

    val title: String
        get() = value

    fun setTitle(title: String) {
        value = title
    }

    init {
        init()
    }
}
