/*
 * Keeps one download-status listener per episode task key, made by the supplied factory and
 * registered with DownloadManager only the first time a key is bound. Each bind points the cached
 * listener at the latest tag, stores it on a ViewHolder's item view and pushes the current status
 * at once. removeAllTaskListeners unregisters every cached listener but leaves the map filled.
 */
package com.lanlatra.video.modules.player.ext

import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.video.download.DownloadManager
import com.lanlatra.video.download.TaskManager.TaskStatusListener
import com.lanlatra.video.modules_player.R
import java.util.HashMap

/**
 * 任务绑定
 * */
class TaskStatusBinder(
    /**
     * 创建listener
     * */
    private val onTaskStatusListenerCreator: () -> TaskStatusListener
) {

    interface TagBinder {

        fun bindTag(tag: Any)

    }

    private val mDownloadTaskStatusListener = HashMap<String, TaskStatusListener>()

    /**
     * 绑定下载任务
     * */
    fun bindDownloadTask(item: VideoEpisode, tag: Any) {
        val key = item.taskKey
        val cachedListener = mDownloadTaskStatusListener[key]
        // A recycled holder bound to an already seen key reuses that listener, so one listener
        // follows whichever tag was bound last.
        val listener = cachedListener ?: onTaskStatusListenerCreator.invoke()
        if (listener is TagBinder) {
            listener.bindTag(tag)
        }
        //add holder tag,提供外部可以找到此listener
        if (tag is RecyclerView.ViewHolder) {
            tag.itemView.setTag(R.id.tag_download_task_map_holder, listener)
        }
        // 只有新建的listener才需要注册
        if (cachedListener == null) {
            mDownloadTaskStatusListener[key] = listener
            DownloadManager.getInstance().addTaskStatusListener(key, listener)
        }
        // Delivers the current status right away, so the view is correct before the next status
        // change arrives.
        listener.onStatusChanged(DownloadManager.getInstance().getTaskStatus(key))
    }

    fun removeAllTaskListeners() {
        val downloadManager = DownloadManager.getInstance()
        for (entry in mDownloadTaskStatusListener.entries) {
            downloadManager.removeTaskStatusListener(entry.key, entry.value)
        }
    }

}
