/*
 * Shows the episodes of a line as a grid of labels and switches the room to a tapped episode. The
 * data list keeps one order. Each row position is mapped through ascending to a list index, so
 * reversing needs no reordering of data. selectedPosition is compared against that list index
 * rather than the row. The video type is read from the detail supplier on every bind.
 */
package com.lanlatra.video.detail.ui.adapter

import android.view.View
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.CommonListAdapter
import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.video.modules.player.ext.videoType
import com.lanlatra.video.modules.room.activity.PlayerRoomDetailActivity
import com.lanlatra.video.modules_player.R
import common.text.format.formatCount

/**
 * The room's episode panel: the episodes of the line played, in order or reversed, the one played
 * selected; a tap switches the room to the episode.
 */
class EpisodeAdapter(private val detail: () -> IVideoDetail) : CommonListAdapter<VideoEpisode>() {
    private var selectedPosition = -1
    /**
     * setAscending only flips this flag. Rows show the new order only when they are bound again,
     * since the setter does not notify.
     */
    private var ascending = true

    fun setData(episodes: List<VideoEpisode>) = setItems(episodes)

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun isAscending() = ascending

    fun setAscending(ascending: Boolean) {
        this.ascending = ascending
    }

    override fun getItemLayoutId(position: Int) = R.layout.item_video_detail_anthology_grid

    override fun convert(holder: BaseViewHolder, position: Int, item: VideoEpisode) {
        // With 10 episodes and ascending false, row 0 binds index 9 and row 9 binds index 0. The
        // item passed in is ignored in favour of the mapped one.
        val index = if (ascending) position else getDataCount() - 1 - position
        val episode = getItem(index)
        // 综艺 (2) by title, the others by number
        holder.setText(R.id.tv_title, if (detail().videoDetail.videoType == 2) episode.title else (index + 1).formatCount())
        holder.itemView.isSelected = index == selectedPosition
        holder.setOnItemClickListener(View.OnClickListener {
            // The listener captures the episode of this bind. The view's context is expected to
            // resolve to a PlayerRoomDetailActivity.
            ActivityUtils.getActivityByContext(it.context, PlayerRoomDetailActivity::class.java).switchEpisode(episode)
        })
    }
}
