package com.lanlatra.video.message

/**
 * What a medal screen asks of its presenter; the results reach its MedalView.
 */
interface MedalContract {
    fun loadMedalList(page: Int)

    fun useMedal(id: Int, type: Int, num: Int, level: Int)
}
