/*
 * Lists the room's members with avatar and nickname, and prefixes the nickname of the member whose
 * id equals masterId. setMasterId and removeMember change that marker or the shared data list and
 * then redraw every row.
 */
package com.lanlatra.video.detail.ui.adapter

import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.CommonListAdapter
import com.lanlatra.video.modules.room.bean.VideoChatMember
import com.lanlatra.video.modules_player.R

/**
 * The members of the room: avatar and nickname, the master marked.
 */
class RoomMemberAdapter : CommonListAdapter<VideoChatMember>() {
    /**
     * No member is marked until setMasterId runs, unless a member's id is -1.
     */
    private var masterId = -1

    fun setData(members: List<VideoChatMember>) = setItems(members)

    fun setMasterId(masterId: Int) {
        this.masterId = masterId
        notifyDataSetChanged()
    }

    fun removeMember(userId: String) {
        // Compares the given string with each member's id turned to text, so "42" removes member
        // 42. The rows refresh only when something was actually removed.
        if (getDataList().removeAll { it.userId.toString() == userId }) notifyDataSetChanged()
    }

    override fun getItemLayoutId(position: Int) = R.layout.item_room_member

    override fun convert(holder: BaseViewHolder, position: Int, item: VideoChatMember) {
        holder.setImageUrl(R.id.iv_avatar, item.avatar)
        holder.setText(R.id.tv_name, if (item.userId == masterId) "房主 ${item.nickname}" else item.nickname)
    }
}
