package com.lanlatra.video.player.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.video.download.DownloadStatus
import com.lanlatra.video.download.TaskManager
import com.lanlatra.video.modules.player.ext.TaskStatusBinder
import com.lanlatra.video.modules.player.ext.bindEpisode
import com.lanlatra.video.modules.player.ext.createDownloadTask
import com.lanlatra.video.modules.player.ext.formatCount
import com.lanlatra.video.modules.player.ext.startDownloadTask
import com.lanlatra.video.modules_player.R

/**
 * The grid of a line's episodes, after a head row with the video's note when it is visible. A tap
 * plays the episode (then runs onEpisodeClick); in download mode it downloads the episode instead,
 * and each cell shows its download's status.
 */
class AnthologyAdapter(
    private val videoName: () -> String?,
    private val cover: () -> String?,
    private val isDownload: () -> Boolean,
    private val detail: () -> IVideoDetail?,
    private val onEpisodeClick: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var episodes: List<VideoEpisode> = emptyList()
    private var headVisible = false
    private var videoType = 0
    private var selectedIndex = -1
    var isReversed = false
    private val taskStatusBinder = TaskStatusBinder { CellStatusListener() }

    private val headCount get() = if (headVisible) 1 else 0

    fun setGridHeadVisible(visible: Boolean) {
        headVisible = visible
        notifyDataSetChanged()
    }

    /** The video type (see videoType) the cells are drawn for: 综艺 (2) by title, the others by number. */
    fun setVideoType(type: Int) {
        videoType = type
        notifyDataSetChanged()
    }

    fun setEpisodes(list: List<VideoEpisode>?) {
        episodes = list.orEmpty()
        notifyDataSetChanged()
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    /** The adapter position of the episode at episodeIndex of the line. */
    fun getAdapterPositionFor(episodeIndex: Int): Int =
        headCount + if (isReversed) episodes.size - 1 - episodeIndex else episodeIndex

    fun release() = taskStatusBinder.removeAllTaskListeners()

    override fun getItemCount() = headCount + episodes.size

    override fun getItemViewType(position: Int) =
        if (position < headCount) R.layout.item_video_detail_anthology_grid_head else R.layout.item_video_detail_anthology_grid

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (position < headCount) {
            view.findViewById<TextView>(R.id.tv_content).text = detail()?.videoDetail?.vodContent
            return
        }
        val index = (position - headCount).let { if (isReversed) episodes.size - 1 - it else it }
        val episode = episodes[index]
        view.findViewById<TextView>(R.id.tv_title).text = if (videoType == 2) episode.title else formatCount(index + 1)
        view.isSelected = index == selectedIndex
        if (isDownload()) {
            taskStatusBinder.bindDownloadTask(episode, holder)
            view.setOnClickListener { episode.createDownloadTask(videoName(), cover(), index).startDownloadTask() }
        } else {
            view.findViewById<View>(R.id.tv_status).visibility = View.GONE
            view.bindEpisode(episode, onEpisodeClick)
        }
    }

    /** Shows its task's status on the cell it was last bound to, while that cell still shows the task. */
    private class CellStatusListener : TaskManager.TaskStatusListener, TaskStatusBinder.TagBinder {
        private var holder: RecyclerView.ViewHolder? = null

        override fun bindTag(tag: Any) {
            holder = tag as RecyclerView.ViewHolder
        }

        override fun onStatusChanged(status: DownloadStatus?) {
            val view = holder?.itemView?.takeIf { it.getTag(R.id.tag_download_task_map_holder) === this } ?: return
            view.findViewById<TextView>(R.id.tv_status).apply {
                visibility = if (status == null) View.GONE else View.VISIBLE
                text = when (status) {
                    is DownloadStatus.Downloading -> "${status.progress}%"
                    DownloadStatus.Completed -> "已下载"
                    is DownloadStatus.Failed -> "下载失败"
                    else -> "等待中"
                }
            }
        }
    }
}
