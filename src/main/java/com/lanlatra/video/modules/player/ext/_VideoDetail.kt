/*
 * Extension helpers that link episodes and video details to download tasks, playback and
 * lifecycles. bindEpisode stores the episode and an optional extra listener in view tags, and one
 * shared click listener reads them back and asks the hosting VideoDetailActivity to play that
 * episode. The lifecycle helpers register listeners with a detail object or with DownloadManager
 * and remove them on ON_DESTROY.
 */
package com.lanlatra.video.modules.player.ext

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.app.App
import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.basic.util.showToast
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.video.download.DownloadManager
import com.lanlatra.video.download.NormalVideoDownloadUri
import com.lanlatra.video.download.Task
import com.lanlatra.video.download.TaskManager
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules_player.R
import common.text.format.formatCount

/**
 * The extra listener from the view tag runs before playback starts.
 */
private val itemClickListener = View.OnClickListener { view ->
    val videoEpisode = view.getTag(R.id.tag_item_data) as VideoEpisode
    (view.getTag(R.id.tag_item_data_listener) as? View.OnClickListener)?.onClick(view)
    ActivityUtils.getActivityByContext(view.context, VideoDetailActivity::class.java).playEpisode(videoEpisode)
}    

/**
 * Built from line key, episode index and line name, so the same episode in the same line always
 * maps to the same download task key.
 */
val VideoEpisode.taskKey: String
    get() = DownloadManager.createTaskKey(lineKey, index, lineName)

/**
 * 视频类型 0其他 1电影 2综艺
 */
val VideoDetail.videoType: Int
    get() = when (categoryName) {
        "电影" -> 1
        "综艺" -> 2
        else -> 0
    }

/**
 * The task URI carries the video id, line key, given name and cover, plus the episode's own title
 * and index.
 */
fun VideoEpisode.createDownloadTask(videoName: String?, cover: String?, index: Int): Task {
    return Task.create(NormalVideoDownloadUri(videoId, lineKey, videoName, title, cover, this.index))
}
        
/**
 * 绑定视频详情的生命周期，当[lifecycleOwner]被销毁时，自动去掉[IVideoDetail]上的监听
 */
fun IVideoDetail.runOnLifecycle(
    lifecycleOwner: LifecycleOwner,
    listener: () -> Unit
) {
    // An owner that is already destroyed would never send ON_DESTROY again, so the listener is not
    // added at all.
    if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
        return
    }
    lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            removeLoadListener(listener)
        }
    })
    // Added after the observer, so by the time the listener is registered, its removal is already
    // scheduled.
    addLoadListener(listener)
}

fun Context.isVideoDetailVisible() =
    ActivityUtils.getActivityByContext(this, VideoDetailActivity::class.java).isShowing

fun Task.startDownloadTask() {
    val downloadManager = DownloadManager.getInstance()
    // The toast appears only when isAutoDownloadOnWifi is true. The task is added either way.
    if (downloadManager.isAutoDownloadOnWifi) {
        showToast(App.getInstance(), "WIFI网络自动开始下载")
    }
    downloadManager.addTask(this)
}


fun formatCount(count: Int): String {
    return count.formatCount()
}

/**
 * 绑定任务
 * */
fun RecyclerView.bindTaskSetChanged(lifecycleOwner: LifecycleOwner) {
    // Any change to the set of tasks redraws the whole list, so the download markers on the items
    // stay current.
    val listener = TaskManager.TaskSetChangedListener {
        adapter?.notifyDataSetChanged()
    }
    DownloadManager.getInstance().addTaskSetChangedListener(listener)
    lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            DownloadManager.getInstance().removeTaskSetChangedListener(listener)
        }
    })
}

/**
 * 绑定剧集点击事件
 * */
fun View.bindEpisode(
    videoEpisode: VideoEpisode,
    listener: View.OnClickListener? = null
) {
    // If an equal episode is already tagged, nothing changes, including the extra listener, so a
    // new listener passed with the same episode is ignored.
    if (getTag(R.id.tag_item_data) != videoEpisode) {
        setTag(R.id.tag_item_data_listener, listener)
        setTag(R.id.tag_item_data, videoEpisode)
        setOnClickListener(itemClickListener)
    }
}
