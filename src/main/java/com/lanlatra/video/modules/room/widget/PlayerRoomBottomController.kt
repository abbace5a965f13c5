package com.lanlatra.video.modules.room.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import com.dueeeke.videocontroller.component.VodControlView
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.util.PlayerUtils
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.dialog.AlertDialogBuilder
import com.lanlatra.basic.dialog.DialogHelper
import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.basic.util.ListUtil
import com.lanlatra.basic.util.ScreenUtil
import com.lanlatra.basic.util.ToastUtil
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.LastLookVideo
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.download.DownloadManager
import com.lanlatra.video.download.DownloadStatus
import com.lanlatra.video.download.NormalVideoDownloadUri
import com.lanlatra.video.modules.player.ext.taskKey
import com.lanlatra.video.modules.player.ext.videoType
import com.lanlatra.video.modules.room.activity.PlayerRoomDetailActivity
import com.lanlatra.video.modules.room.dialog.AnthologyDialog
import com.lanlatra.video.modules_player.R
import common.text.format.formatCount
import local.m3u8.proxy.server.M3u8ProxyServer

/**
 * 播放室-底部 Controller
 *
 */

@SuppressLint("ViewConstructor")
class PlayerRoomBottomController(
    val videoView: VideoView<*>,
    val detail: () -> IVideoDetail
) : VodControlView(videoView.context) {

    /**
     * Widgets with _hor ids belong to bottomContainer, the full-screen bar; outside full screen
     * the base class's mBottomContainer is the bar that is shown instead.
     */
    private val bottomContainer: ViewGroup = findViewById(R.id.bottom_container_hor)
    private val currTimeView: TextView = findViewById(R.id.curr_time_hor)
    private val totalTimeView: TextView = findViewById(R.id.total_time_hor)


    private val anthologyView: TextView = findViewById(R.id.tv_anthology)
    private val nextView: ImageView = findViewById(R.id.iv_next)
    private val playView: ImageView = findViewById(R.id.iv_play_hor)
    /**
     * This bar's own seek bar: setProgress mirrors playback into it, and setRoomMaster turns
     * seeking on or off together with the base progress bar.
     */
    private val seekBar: VideoRoomSeekBar = findViewById(R.id.seekBar_hor)
    /**
     * Both sync buttons lead to the same activity call in onClick.
     */
    private val syncProgressView: ImageView = findViewById(R.id.iv_sync_progress)
    private val syncProgressHorView: ImageView = findViewById(R.id.iv_sync_progress_hor)
    /**
     * True from showDialog until that dialog is dismissed; isLookVisibility hands it to the base
     * class.
     */
    private var dialogShowing = false
    /**
     * On dismissal the flag is cleared and the controls start fading out again.
     */
    private val dismissListener = DialogInterface.OnDismissListener {
        dialogShowing = false
        mControlWrapper.startFadeOut()
    }

    /**
     * -1 means no episode has been chosen yet, and addPositionListener skips its first
     * notification while the value is negative.
     */
    var playerPos: Int = -1
        set(value) {
            // A repeat of the same index under the same detail playIndex only re-notifies
            // listeners and skips the history save and the activity update; the same index under a
            // changed playIndex still takes the full path.
            if (field == value && lastDetailId == detail().playIndex) {
                // 位置未变时只通知监听，不再往下执行
                for (listener in positionListeners.toTypedArray()) {
                    listener.invoke(value)
                }
                return
            }
            // Saves the playback position into the history record before the field changes, so it
            // belongs to the episode being left.
            mLastLookVideo?.setPlayPosition(videoView.currentPosition.toLong())
            field = value
            lastDetailId = detail().playIndex

            val firstLine = ListUtil.getOrNull(detail().downloadLines, 0)

            // Example: with lastEpisodeIndex 9, a value of 3 shows the next button and 9 hides it;
            // with no first line the bound is -1, so any index from -1 up hides it.
            if (value < (firstLine?.lastEpisodeIndex ?: -1)) {
                nextView.visibility = View.VISIBLE
            } else {
                nextView.visibility = View.GONE
            }

            // The activity learns the new position before any listener does.
            ActivityUtils.getActivityByContext(context, PlayerRoomDetailActivity::class.java)
                .setPlayerPosition(value)
            // Iterates over an array copy, so a listener that adds listeners does not disturb the
            // loop.
            for (listener in positionListeners.toTypedArray()) {
                listener.invoke(value)
            }
        }

    /**
     * Every control reports to this class's own onClick or the base class's seek callbacks.
     */
    init {
        playView.setOnClickListener(this)
        seekBar.setOnSeekBarChangeListener(this)
        anthologyView.setOnClickListener(this)
        nextView.setOnClickListener(this)
        syncProgressView.setOnClickListener(this)
        syncProgressHorView.setOnClickListener(this)
    }
    
    /**
     * True whenever the hosting room activity is not resumed; playback paths check it to keep
     * video from running in the background.
     */
    private val isPaused: Boolean
        get() {
            val activity = ActivityUtils.getActivityByContext(context, PlayerRoomDetailActivity::class.java)
            return !activity.isResumed()
        }

    /**
     * The listener is set before showing so that every dismissal clears the flag.
     */
    private fun showDialog(dialog: Dialog) {
        dialog.setOnDismissListener(dismissListener)
        DialogHelper.show(dialog)
        dialogShowing = true
    }

    val controlWrapper: ControlWrapper
        get() = mControlWrapper

    /**
     * 获取已下载的 URL
     *
     * @param episode 视频剧集
     * @return URL
     */
    private fun getDownloadedUrl(episode: VideoEpisode?): String? {
        // Gives a local URL only for a completed download whose file still exists; otherwise null,
        // so playSource falls back to the source URL.
        if (episode != null) {
            val task = DownloadManager.getInstance().getTask(episode.taskKey)
            if (task != null && task.status is DownloadStatus.Completed){
                val file = task.downloadUri.file
                if (file.exists()) {
                    // Playlist files are served through the local proxy, and other local files are
                    // played straight from the file URL.
                    return proxyM3u8Url("file://" + file.absolutePath)
                }
            }
        }
        return null
    }

    private fun proxyM3u8Url(url: String?): String? {
        // Only URLs ending in .m3u8 are proxied; null comes back as null.
        return if (url?.endsWith(".m3u8") == true) {
            M3u8ProxyServer.getInstance().getProxyUrl(url)
        } else {
            url
        }
    }


    /**
     * The detail's playIndex at the last full update of playerPos.
     */
    private var lastDetailId: Int? = null


    /**
     * Number of countPlay calls so far.
     */
    private var playCount = 0


    /**
     * Created on the first PLAYING state, filled in there, and given the playback position by the
     * playerPos setter.
     */
    var mLastLookVideo: LastLookVideo? = null

    /**
     * Assigned in the second init block.
     */
    private val scoreCost: Int

    var needScore = false
    /**
     * Returns false only when the first line's site is one of the three listed names.
     */
    private fun isNotSpecialSource(): Boolean {
        val line = ListUtil.getOrNull(detail().downloadLines, 0)

        // A null first line gives a null site, which is not in the list, so this returns
        // true and the URL gets converted.
        return line?.site !in arrayOf("kbm3u8", "dbm3u8", "bdxm3u8")
    }

    var mPlayerVideoRoomTitleControllerView: RoomTitleView? = null

    override fun isLookVisibility(): Boolean {
        return dialogShowing
    }

    /**
     * Example: playCount is 0 and 1 on the first two calls, so nothing changes; on the third call
     * it is 2 and needScore follows scoreCost.
     */
    fun countPlay() {
        // The first two calls never set needScore. From the third call on, it becomes true when
        // scoreCost is positive; a granted unlock clears it for the episode it pays for.
        if (playCount > 1) {
            needScore = this.scoreCost > 0
        }
        playCount++
    }

    /**
     * A null source stays null; other sources are rebuilt as local URLs unless they come from one
     * of the listed sites.
     */
    private fun resolveSourceUrl(source: String?): String? {
        source ?: return null
        return if (isNotSpecialSource()) {
            NormalVideoDownloadUri.buildLocalUrl(source)
        } else {
            source
        }
    }

    /**
     * 播放第 [position] 集视频
     *
     * @param position 第几集
     * @param replay   地址未变时传给 [VideoView.replay] 的参数
     */
    fun playEpisodeAt(position: Int, autoPlay: Boolean = false, replay: Boolean? = null) {
        // Only the first download line is used, and an out-of-range position gives a null episode,
        // which playSource turns into release plus idle.
        val downloadLine = ListUtil.getOrNull(detail().downloadLines, 0)
        val videoEpisode = downloadLine?.episodes?.let { ListUtil.getOrNull(it, position) }
        // No request headers are passed on this path.
        playSource(videoEpisode?.playUrl, videoEpisode, null, replay)
    }

    private fun playSource(
        source: String?,
        episode: VideoEpisode?,
        headers: Map<String, String>?,
        replay: Boolean?
    ) {
        // 优先使用已下载本地视频
        val url = when {
            source?.startsWith("file://") == true -> {
                proxyM3u8Url(source)
            }

            else -> {
                val downloadedUrl = getDownloadedUrl(episode)
                if (downloadedUrl.isNullOrBlank()) {
                    resolveSourceUrl(source)
                } else {
                    downloadedUrl
                }
            }
        }

        // Made visible here, but the favorite check at the end may hide it again.
        anthologyView.visibility = View.VISIBLE
        // With nothing playable the player is released and the controller is reset to idle.
        if (url.isNullOrBlank()) {
            videoView.release()
            videoView.videoController.setPlayState(VideoView.STATE_IDLE)
        } else {
            // Only a new URL reloads the player; the tag records which position was loaded.
            if (currentUrl != url) {
                currentUrl = url
                videoView.release()
                videoView.setUrl(url, headers)
                videoView.setTag(playerPos)
                videoView.start()
            } else {
                // For the same URL, a replay or resume happens only while the activity is resumed;
                // a call from the background does nothing.
                if (ActivityUtils.getActivityByContext(context, BaseActivity::class.java).isResumed()) {
                    if (replay != null) {
                        videoView.replay(replay)

                    } else {
                        mControlWrapper.start()
                    }
                }
            }

            // When a score payment is due, playback is paused right after starting, so the episode
            // waits for the score dialog.
            if (needScore){
                videoView.pause()
            }
        }


        // Favorite details hide both the full-screen and episode-list buttons.
        if (detail().isFavorite) {
            mFullScreen.visibility = View.GONE
            anthologyView.visibility = View.GONE
        } else {
            mFullScreen.visibility = View.VISIBLE
            anthologyView.visibility = View.VISIBLE
        }
    }

    /**
     * Last URL handed to the player, compared in playSource to decide whether to reload.
     */
    var currentUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_player_room_bottom_video_controller
    }

    override fun onClick(v: View) {
        // The base class handles its own view ids first.
        super.onClick(v)
        when (v.id) {
            R.id.iv_play_hor -> {
                mControlWrapper.togglePlay()
            }
            R.id.tv_anthology -> {
                val activity = ActivityUtils.getActivityByContext(context, PlayerRoomDetailActivity::class.java)
                // Only the room master may open the episode list; everyone else gets a toast.
                if (activity.isRoomMaster()) {
                    if (!DialogHelper.isShowing(AnthologyDialog::class.java)) {
                        showDialog(AnthologyDialog(this))
                    }
                } else ToastUtil.show(context, R.string.player_room_anthology)
            }
            R.id.iv_next -> {
                val activity = ActivityUtils.getActivityByContext(context, PlayerRoomDetailActivity::class.java)
                if (activity.isRoomMaster()) {
                    // For non-masters the click is ignored without feedback.
                    playNextEpisode()
                }
            }

            R.id.iv_sync_progress, R.id.iv_sync_progress_hor -> {
                val activity = ActivityUtils.getActivityByContext(context, PlayerRoomDetailActivity::class.java)
                activity.syncProgress()
            }
            else -> {}
        }
    }

    override fun onPlayStateChanged(playState: Int) {
        // Checked before the base class reacts, so a start while the activity is in the background
        // is paused at once.
        if (playState == VideoView.STATE_PLAYING && isPaused){
            videoView.pause()
        }
        super.onPlayStateChanged(playState)
        val fullScreen = videoView.isFullScreen
        if (fullScreen) {

            // Full screen never shows the thin progress line.
            mBottomProgress.visibility = View.GONE
        }
        when (playState) {
            VideoView.STATE_IDLE, VideoView.STATE_PLAYBACK_COMPLETED -> {
                seekBar.progress = 0
                seekBar.secondaryProgress = 0
            }
            VideoView.STATE_PREPARED -> {
                // A stream that becomes prepared while the activity is in the background is paused
                // and handled no further.
                if (isPaused){
                    videoView.pause()
                    return
                }
            }
            VideoView.STATE_PLAYING -> {
                if (!isPaused){
                    Log.d("ROOM", "正在播放中...")
                    val activity = ActivityUtils.getActivityByContext(context, PlayerRoomDetailActivity::class.java)
                    // A non-master asks for a master sync each time playback starts in the
                    // foreground.
                    if (!activity.isRoomMaster()) {
                        activity.requestMasterSync()
                    }
                    //开始播放视频后，记录历史播放记录
                    val videoDetail = detail()
                    if (!videoDetail.isFavorite) {
                        /** 播放记录信息 */
                        var historyVideo = mLastLookVideo
                        if (historyVideo == null) {
                            historyVideo = LastLookVideo()
                            mLastLookVideo = historyVideo
                        }
                        val position = playerPos
                        historyVideo.setEpisodePos(position)
                        val episode = ListUtil.getOrNull(
                            ListUtil.getOrNull(videoDetail.downloadLines, 0)?.episodes, position
                        )
                        val videoType = videoDetail.videoDetail.videoType
                        // Example: position 2 with videoType 0 or no episode gives the name
                        // formatCount(3); otherwise the episode title is used.
                        if (videoType == 0 || episode == null) {
                            historyVideo.setEpisodeName((position + 1).formatCount())
                        } else {
                            historyVideo.setEpisodeName(episode.title)
                        }

                        historyVideo.setCover(videoDetail.cover)
                        historyVideo.setPlayIndex(videoDetail.playIndex.toString())

                    }
                }
                playView.isSelected = true
                // Chooses which bar is shown while playing: the full-screen bar or the base bar
                // when controls are visible, and the thin progress line when they are hidden
                // outside full screen.
                if (mIsShowBottomProgress) {
                    if (mControlWrapper.isShowing()) {
                        mBottomProgress.visibility = View.GONE
                        when {
                            fullScreen -> {
                                bottomContainer.visibility = View.VISIBLE
                                mBottomContainer.visibility = View.GONE
                            }

                            else -> {
                                mBottomContainer.visibility = View.VISIBLE
                                bottomContainer.visibility = View.GONE
                            }
                        }
                    } else {
                        bottomContainer.visibility = View.GONE
                        if (!fullScreen) mBottomProgress.visibility = View.VISIBLE
                    }
                } else {
                    bottomContainer.visibility = View.GONE
                }
            }
            VideoView.STATE_PAUSED -> {
                Log.d("ROOM", "正在暂停中...")
                playView.isSelected = false
            }

            VideoView.STATE_BUFFERING -> {
                // While buffering, the button keeps showing whether playback continues.
                playView.isSelected = mControlWrapper.isPlaying
            }

            VideoView.STATE_BUFFERED -> {
                playView.isSelected = mControlWrapper.isPlaying
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        super.onPlayerStateChanged(playerState)
        // A locked controller ignores screen-mode changes.
        if (mControlWrapper?.isLocked == true) return
        val visible = mControlWrapper?.isShowing == true
        when (playerState) {
            VideoView.PLAYER_FULL_SCREEN -> {
                if (visible) bottomContainer.visibility = View.VISIBLE
                // On screens with a cutout, both sides get padding equal to the status bar height.
                if (mControlWrapper.hasCutout()) {
                    val padding = ScreenUtil.getStatusBarHeight(context)
                    bottomContainer.setPadding(padding, 0, padding, 0)
                } else {
                    bottomContainer.setPadding(0, 0, 0, 0)
                }
                mBottomContainer.visibility = View.GONE
                mBottomProgress.visibility = View.GONE
            }

            else -> {
                bottomContainer.visibility = View.GONE
                if (visible) mBottomContainer.visibility = View.VISIBLE
                bottomContainer.setPadding(0, 0, 0, 0)
            }
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        val fullScreen = videoView.isFullScreen
        // Full screen shows the bottom container, and otherwise mBottomContainer is the bar that is shown.
        val visibleBar = when {
            fullScreen -> bottomContainer
            else -> mBottomContainer
        }
        if (isVisible) {
            if (visibleBar.visibility != View.VISIBLE) {
                visibleBar.visibility = View.VISIBLE
                anim?.let { visibleBar.startAnimation(anim) }
            }
            // While the bar is shown the thin progress line is hidden; once the bar hides outside
            // full screen, the line fades in over 300 ms.
            if (mIsShowBottomProgress) mBottomProgress.visibility = View.GONE
        } else {
            visibleBar.visibility = View.GONE
            anim?.let { visibleBar.startAnimation(anim) }
            if (mIsShowBottomProgress && !fullScreen) {
                mBottomProgress.visibility = View.VISIBLE
                val animation = AlphaAnimation(0f, 1f)
                animation.duration = 300
                mBottomProgress.startAnimation(animation)
            }
        }
    }

    /**
     * Hands the choice of the next episode to the activity and returns its result; unlike the
     * click path, it does not check for the room master.
     */
    fun playNextEpisode(): Boolean {
        val activity = ActivityUtils.getActivityByContext(context, PlayerRoomDetailActivity::class.java)
        return activity.playNext()
    }


    /**
     * Kept free of duplicates by addPositionListener.
     */
    private val positionListeners: MutableList<(Int) -> Unit> = mutableListOf()

    fun addPositionListener(listener: (Int) -> Unit) {
        addPositionListener(listener, true)
    }

    /**
     * A listener that is already registered is not added again, but it is still notified when
     * notify is set.
     */
    fun addPositionListener(listener: (Int) -> Unit, notify: Boolean) {
        if (!this.positionListeners.contains(listener)) {
            this.positionListeners.add(listener)
        }
        val position = playerPos
        if (position >= 0 && notify) {
            listener.invoke(position)
        }
    }

    fun replayCurrent(replay: Boolean) {
        // With an unchanged URL, the replay flag reaches VideoView.replay; a changed URL reloads
        // instead.
        playEpisodeAt(playerPos, true, replay)

    }

    /**
     * The dialog cannot be cancelled, and onConfirm runs only on confirm.
     */
    fun showScoreDialog(pos: Int, onConfirm: () -> Unit) {
        //弹窗是否支付积分
        AlertDialogBuilder(context).apply {
            // The title shows the episode 1-based: pos 4 asks about episode 5.
            setTitle("是否使用${scoreCost}积分继续观看第${pos + 1}集视频")
            setConfirmText("是")
            setCancelText("否")
            setCancelable(false)
            setOnConfirmClickListener {
                onConfirm()
                dismiss()
            }
            setOnCancelClickListener {
                dismiss()
            }

        }.show()
    }


    /**
     * Switches seeking on both the room seek bar and the base progress bar.
     */
    fun setRoomMaster(isRoomMaster: Boolean) {
        if (isRoomMaster) {
            seekBar.enableSeek()
            (mVideoProgress as VideoRoomSeekBar).enableSeek()
        } else {
            seekBar.disableSeek()
            (mVideoProgress as VideoRoomSeekBar).disableSeek()
        }
    }


    init {
        // Takes the first score entry whose type is 10; with no such entry the cost is 0, and
        // countPlay then never sets needScore.
        val scoreAction = ConfigBean.getInstance().scoreList
            .firstOrNull {
                it.type == 10
            }
        this.scoreCost = scoreAction?.score ?: 0
    }

    override fun setProgress(duration: Int, position: Int) {
        super.setProgress(duration, position)
        // While the user is dragging, the bar and both time labels are left alone so the thumb is
        // not pulled back.
        if (mIsDragging) return
        if (duration > 0) {
            seekBar.isEnabled = true
            // Example: position 30000 of a 120000 duration on a bar with max 1000 gives progress
            // 250.
            val fraction = 1.0 * position / duration
            seekBar.progress = (fraction * seekBar.max).toInt()
        } else {
            seekBar.isEnabled = false
        }
        val percent = mControlWrapper.bufferedPercentage
        when {
            // Buffering at 95 percent or more fills the secondary bar completely; below that it is
            // percent times ten, so 40 gives 400.
            percent >= 95 -> {
                seekBar.secondaryProgress = seekBar.max
            }
            else -> {
                seekBar.secondaryProgress = percent * 10
            }
        }
        totalTimeView.text = PlayerUtils.stringForTime(duration)
        currTimeView.text = PlayerUtils.stringForTime(position)
    }
}
