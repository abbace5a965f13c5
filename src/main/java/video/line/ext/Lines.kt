package video.line.ext

import com.lanlatra.basic.util.ListUtil
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.VideoLine

/** The lines that have the episode at episodePos, in their order. */
fun IVideoDetail.getDefaultLinesWithLines(episodePos: Int): List<VideoLine> =
    videoLines.filter { ListUtil.getOrNull(it.episodes, episodePos) != null }
