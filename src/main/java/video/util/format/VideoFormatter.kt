package video.util.format

import com.lanlatra.bean2.ISimpleVideo

/** The lines a video list shows under a title. */
object VideoFormatter {
    /** Year, area and class, e.g. "2023 / 美国 / 动作", leaving out the empty ones. */
    fun tags(video: ISimpleVideo): CharSequence =
        listOf(video.vodYear, video.vodArea, video.vodClass).filter { !it.isNullOrEmpty() }.joinToString(" / ")

    /** "全N集" once it has ended; else "更新至" the latest episode's name, or its number. */
    fun total(video: ISimpleVideo): CharSequence = when {
        video.isVodEnd -> "全${video.vodTotal}集"
        !video.lastName.isNullOrEmpty() -> "更新至${video.lastName}"
        else -> "更新至${video.vodSerial}集"
    }
}
