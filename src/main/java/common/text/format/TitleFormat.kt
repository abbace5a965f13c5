package common.text.format

import com.lanlatra.bean2.VideoDetail

/** The title of the episode list: the count of episodes, e.g. "全24集", or "更新至12集" while airing. */
fun VideoDetail.displayTitle(): CharSequence? {
    val count = downloadLines.firstOrNull()?.episodeCount ?: return vodName
    return if (isFinished) "全${count}集" else "更新至${count}集"
}
