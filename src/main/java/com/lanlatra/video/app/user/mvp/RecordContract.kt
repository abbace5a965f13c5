package com.lanlatra.video.app.user.mvp

/**
 * What a records screen asks of its presenter; the results reach its RecordView.
 */
interface RecordContract {
    fun loadHistory(page: Int, size: Int)

    fun removeHistory(ids: List<Int>)

    fun loadLikes(page: Int, size: Int)

    fun removeLikes(ids: List<Int>)

    fun loadCount()

    fun addFindBook(name: String, description: String)
}
