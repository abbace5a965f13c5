package com.lanlatra.video.modules.player.dialog

import android.content.Context
import com.lanlatra.video.modules.player.bean2.EmojiBean

/**
 * The emojis of the emoji panel: Unicode's emoticons block (U+1F600 to U+1F64F).
 */
object EmojiLoader {
    private val emojis by lazy { (0x1F600..0x1F64F).map { EmojiBean(String(Character.toChars(it))) } }

    @Suppress("UNUSED_PARAMETER")
    fun loadEmojis(context: Context): List<EmojiBean> = emojis
}
