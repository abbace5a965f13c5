package com.lanlatra.basic.mvp

/**
 * The message of a loading state, e.g. LoadingState { message = "删除中" }.
 */
class LoadingState(init: LoadingState.() -> Unit) {
    var message: String = ""

    init {
        init()
    }
}
