package com.lanlatra.video.modules.player.bean2

/** An emoji to insert, as its text. */
class EmojiBean(val emoji: String)
