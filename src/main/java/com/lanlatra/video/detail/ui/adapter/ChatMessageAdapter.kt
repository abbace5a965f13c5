/*
 * Renders the room's chat messages as one text row each. convert picks both the wording and the
 * colour from the message's type, and addMessage appends a single message through the base list
 * adapter's addItems.
 */
package com.lanlatra.video.detail.ui.adapter

import android.widget.TextView
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.CommonListAdapter
import com.lanlatra.video.modules.room.bean.VideoChatMessage
import com.lanlatra.video.modules_player.R

/**
 * The room's chat, a row a message, coloured by its type (see VideoChatMessage): the notice, a
 * greeting, a member's message, the master's.
 */
class ChatMessageAdapter : CommonListAdapter<VideoChatMessage>() {
    /**
     * One ARGB colour per type, from 0 to 3. The type is clamped before indexing, so this array
     * never overflows.
     */
    private val colors = intArrayOf(0xFF999999.toInt(), 0xFFFF9800.toInt(), 0xFF333333.toInt(), 0xFFE91E63.toInt())

    fun addMessage(message: VideoChatMessage) = addItems(listOf(message))

    override fun getItemLayoutId(position: Int) = R.layout.item_room_chat_message

    override fun convert(holder: BaseViewHolder, position: Int, item: VideoChatMessage) {
        holder.getView<TextView>(R.id.tv_content).apply {
            text = when (item.type) {
                0 -> item.content
                1 -> "${item.nickname} ${item.content}"
                3 -> "房主 ${item.nickname}：${item.content}"
                else -> "${item.nickname}：${item.content}"
            }
            // Colour follows the clamped type while the text follows the when above. So type 7 is
            // worded like a member's message but takes the colour at index 3, and a negative type
            // takes index 0.
            setTextColor(colors[item.type.coerceIn(0, 3)])
        }
    }
}
