/*
 * Drives the landscape bottom control bar of a video player on top of the library's VOD control
 * view. For the selected episode it resolves a playable URL, preferring a finished local download,
 * sending m3u8 playlists through a local proxy and otherwise building a download-proxy URL, then
 * hands it to the VideoView. The VideoView restarts only when that resolved URL changes. playerPos
 * is the shared episode index: playEpisode, replayCurrent and playNextEpisode all lead to
 * setPlayerPos, which updates the next button and notifies registered listeners. Player and
 * visibility callbacks keep a second full-screen bar and seek bar in step, and playback is held
 * back whenever the host detail activity is not actually watchable.
 */
package com.lanlatra.video.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.dueeeke.videocontroller.component.VodControlView
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.util.PlayerUtils
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.dialog.DialogHelper
import com.lanlatra.basic.lan.LanManager
import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.basic.util.ScreenUtil
import com.lanlatra.basic.util.ToastUtil
import com.lanlatra.basic.util.ViewUtil
import com.lanlatra.basic.util.activity
import com.lanlatra.basic.util.startLoginActivity
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.LastLookVideo
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.video.download.DownloadManager
import com.lanlatra.video.download.DownloadStatus
import com.lanlatra.video.download.NormalVideoDownloadUri
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules.player.bean2.TaskVideoDetail
import com.lanlatra.video.modules.player.dialog.AnthologyDialog
import com.lanlatra.video.modules.player.dialog.DanmakuEnterDialog
import com.lanlatra.video.modules.player.dialog.DanmakuLandEditDialog
import com.lanlatra.video.modules.player.dialog.DefinitionDialog
import com.lanlatra.video.modules.player.dialog.DoubleSpeedDialog
import com.lanlatra.video.modules.player.dialog.EpisodeSelectDialog
import com.lanlatra.video.modules.player.ext.formatCount
import com.lanlatra.video.modules.player.ext.taskKey
import com.lanlatra.video.modules.player.ext.videoType
import com.lanlatra.video.modules_player.R
import com.tencent.mmkv.MMKV
import io.reactivex.rxjava3.disposables.Disposable
import video.line.ext.getDefaultLinesWithLines

/**
 * The detail lambda is invoked on every use, so each read sees whatever IVideoDetail it returns at
 * that moment rather than one captured at construction.
 */
@SuppressLint("ViewConstructor")
class HorizontalBottomController(
    val videoView: VideoView<*>,
    val detail: () -> IVideoDetail
) : VodControlView(videoView.context) {

    /**
     * Views of the full-screen bar; bottomContainer is used in full screen, while the inherited
     * mBottomContainer serves the normal layout.
     */
    private val currTimeView: TextView = findViewById(R.id.curr_time_hor)
    private val totalTimeView: TextView = findViewById(R.id.total_time_hor)
    private val anthologyView: TextView = findViewById(R.id.tv_anthology)
    private val playHorView: ImageView = findViewById(R.id.iv_play_hor)
    private val seekBarHor: SeekBar = findViewById(R.id.seekBar_hor)
    private val bottomContainer: ViewGroup = findViewById(R.id.bottom_container_hor)
    private val doubleSpeedView = findViewById<TextView>(R.id.tv_double_speed)
    private val definitionView = findViewById<TextView>(R.id.tv_definition)
    private val nextView = findViewById<ImageView>(R.id.iv_next)

    /**
     * The setter disposes the previous subscription before storing the new one, so assigning null,
     * as playEpisode does, cancels any pending load.
     */
    private var loadingDisposable: Disposable? = null
        set(value) {
            field?.dispose()
            field = value
        }

    /**
     * Exposes the inherited wrapper, which is only set once attach has run.
     */
    val controlWrapper: ControlWrapper
        get() = mControlWrapper

    /**
     * Listeners are matched by lambda identity, so re-adding the same instance is skipped rather
     * than duplicated.
     */
    private val episodeChangeListeners = mutableListOf<(Int) -> Unit>()

    private val danmakuSwitchView: View = findViewById(R.id.iv_danmaku_switch_hor)
    private val danmakuInputView: View = findViewById(R.id.tv_danmaku_input_hor)

    /**
     * Toggles the clicked view, pushes the new state to the detail activity and refreshes the
     * input view's visibility for the current screen mode; the danmakuSwitch setter also calls it
     * directly.
     */
    private val danmakuSwitchClickListener = View.OnClickListener {
        it.isSelected = !it.isSelected
        if (it.id == R.id.iv_danmaku_switch) {
            danmakuSwitchView.isSelected = it.isSelected
        }
        val detailActivity =
            ActivityUtils.getActivityByContext(context, VideoDetailActivity::class.java)
        detailActivity.setDanmakuEnabled(it.isSelected)
        setDanmakuSwitchVis(mControlWrapper.isFullScreen)
    }

    /**
     * -1 means no episode has been selected yet, which suppresses the immediate notify in
     * addEpisodeChangeListenerNotify.
     */
    private var playerPos = -1
    /**
     * The detail's play index at the last real position change; together with playerPos it lets
     * setPlayerPos recognise a repeat selection of the same episode of the same video.
     */
    private var lastDetailIndex: Int? = null

    /**
     * The last URL given to videoView; preparePlayback compares against it to decide between
     * reloading and resuming.
     */
    var currentUrl: String? = null

    /**
     * Created lazily the first time an allowed, non-favorite playback reaches the playing state.
     */
    var mLastLookVideo: LastLookVideo? = null

    init {
        playHorView.setOnClickListener(this)
        seekBarHor.setOnSeekBarChangeListener(this)
        anthologyView.setOnClickListener(this)
        doubleSpeedView.setOnClickListener(this)
        definitionView.setOnClickListener(this)
        nextView.setOnClickListener(this)
        danmakuSwitchView.setOnClickListener(danmakuSwitchClickListener)
        danmakuInputView.setOnClickListener(this)
        ViewUtil.setOnClick(R.id.iv_danmaku_switch_enter, this, this)
    }

    /**
     * Sets dialogShowing, which isLookVisibility reports; dismissListener clears it again when the
     * dialog closes.
     */
    private fun showDialog(dialog: Dialog) {
        dialog.setOnDismissListener(dismissListener)
        DialogHelper.show(dialog)
        dialogShowing = true
    }

    /**
     * 获取下载任务对应剧集的本地播放地址。
     * 任务不存在、未完成或文件不存在时返回 null。
     */
    private fun getDownloadedUrl(episode: VideoEpisode?): String? {
        if (episode == null) return null
        val task = DownloadManager.getInstance().getTask(episode.taskKey) ?: return null
        if (task.getStatus() !is DownloadStatus.Completed) return null
        val file = task.getDownloadUri().getFile()
        if (!file.exists()) return null
        return proxyM3u8Url("file://${file.absolutePath}")
    }

    /**
     * m3u8 地址交给本地代理播放，非 m3u8 url 原样返回。
     */
    private fun proxyM3u8Url(url: String?): String? {
        // The check is a plain suffix match, so a URL carrying anything after ".m3u8" is returned
        // as is.
        if (url != null && url.endsWith(".m3u8")) {
            return local.m3u8.proxy.server.M3u8ProxyServer.getInstance().getProxyUrl(url)
        }
        return url
    }

    // 这几个线路不走下载代理
    private val shouldProxy: Boolean
        get() {
            // Only the first download line's site is checked; with no lines the site is null,
            // which is not in the list, so proxying stays on.
            val downloadSite =
                detail().getDownloadLines()?.getOrNull(0)?.getSite()
            return downloadSite !in arrayOf("kbm3u8", "dbm3u8", "bdxm3u8")
        }

    // 页面不在前台、投屏中或播放被挡住时需要暂停
    private val shouldPause: Boolean
        get() {
            val videoDetailActivity =
                ActivityUtils.getActivityByContext(context, VideoDetailActivity::class.java)
            if (videoDetailActivity.isResumed) {
                // A null casting flag counts as not casting; playback is allowed only when the
                // activity is resumed, not casting and not held by the pause controller.
                if (videoDetailActivity.getScreenCastView()?.getMCaseScreening() != true &&
                    !videoDetailActivity.getPauseController().isPaused()
                ) {
                    return false
                }
            }
            return true
        }

    /**
     * A null URL stays null; otherwise the download-proxy URL is built only when shouldProxy
     * allows it.
     */
    private fun proxyIfNeeded(url: String?): String? {
        val url = url ?: return null
        if (shouldProxy) {
            return NormalVideoDownloadUri.buildLocalUrl(url)
        }
        return url
    }

    private fun preparePlayback(url: String?, episode: VideoEpisode?, headers: Map<String, String>?, startFromBeginning: Boolean?) {
        val playUrl = when {
            url?.startsWith("file://") == true -> {
                proxyM3u8Url(url)
            }
            else -> {
                getDownloadedUrl(episode)?.takeIf { it.isNotBlank() } ?: proxyIfNeeded(url)
            }
        }
        anthologyView.visibility = View.VISIBLE
        // No usable URL releases the player, forces the idle state and flags the title bar as
        // having no URL.
        if (playUrl.isNullOrBlank()) {
            videoView.release()
            videoView.videoController.setPlayState(VideoView.STATE_IDLE)
            mTitleControllerView?.setUrlEmpty(true)
        } else {
            mTitleControllerView?.setUrlEmpty(false)
            // A new URL reloads and starts the player, tagging it with playerPos; the same URL
            // only restarts or resumes, and only while the activity is resumed.
            if (currentUrl != playUrl) {
                currentUrl = playUrl
                videoView.release()
                videoView.setUrl(playUrl, headers)
                videoView.tag = playerPos
                videoView.start()
            } else if (ActivityUtils.getActivityByContext(context, BaseActivity::class.java).isResumed) {
                // A non-null startFromBeginning asks the view to replay; null simply resumes
                // through the control wrapper.
                if (startFromBeginning != null) {
                    videoView.replay(startFromBeginning)
                } else {
                    mControlWrapper.start()
                }
            }
        }
        // Favorites hide the full-screen and anthology buttons, overriding the visibility set at
        // the top of this method.
        if (detail().isFavorite()) {
            mFullScreen.visibility = View.GONE
            anthologyView.visibility = View.GONE
        } else {
            mFullScreen.visibility = View.VISIBLE
            anthologyView.visibility = View.VISIBLE
        }
        // The line switch is offered only for non-favorites that have more than one line for the
        // current episode.
        mTitleControllerView?.setHasLines(!detail().isFavorite() && detail().getDefaultLinesWithLines(playerPos).size > 1)
    }

    /**
     * Reads the current episode's remote URL from the first line; when proxying applies it is
     * wrapped as a LAN URL if the LAN is connected, otherwise a toast is shown and the raw URL is
     * returned.
     */
    fun getCurrentRemoteUrl(): String? {
        val url = detail().getDownloadLines()?.getOrNull(0)
            ?.getEpisodes()?.getOrNull(playerPos)?.getRemoteUrl()
        if (shouldProxy) {
            if (LanManager.getInstance().getLanInfo().isConnected()) {
                return NormalVideoDownloadUri.buildLanUrl(url, LanManager.getInstance().getLanInfo().getHost(), reDownloadTask = true, allowNewTask = false)
            } else {
                ToastUtil.showToast(context, "网络连接异常，请连接同一网络")
            }
        }
        return url
    }

    /**
     * Task episodes report their own episode index; an out-of-range lookup, any other episode type
     * or a null result falls back to playerPos, e.g. playerPos 3 on a task episode with index 7
     * returns 7.
     */
    fun getDanmakuIndex(): Int {
        return runCatching {
            when (val episode = detail().getDownloadLines()[0].getEpisodes()[playerPos]) {
                is TaskVideoDetail.TaskVideoEpisode -> episode.getEpisodeIndex()
                else -> null
            }
        }.getOrNull() ?: playerPos
    }

    fun getPlayerPos(): Int = playerPos

    fun playNextEpisode(): Boolean {
        // With 10 episodes, playerPos 8 asks the activity to select 9 and returns true; at
        // playerPos 9 nothing happens and false is returned.
        if (playerPos < detail().getDownloadLines()[0].getEpisodeCount() - 1) {
            ActivityUtils.getActivityByContext(context, VideoDetailActivity::class.java)
                .selectEpisode(this.playerPos + 1, true)
            return true
        }
        return false
    }

    fun addEpisodeChangeListener(listener: (Int) -> Unit) {
        addEpisodeChangeListenerNotify(listener, true)
    }

    /**
     * The listener is called at once with the current position only when notifyNow is set and an
     * episode has been selected.
     */
    fun addEpisodeChangeListenerNotify(listener: (Int) -> Unit, notifyNow: Boolean) {
        if (!episodeChangeListeners.contains(listener)) {
            episodeChangeListeners.add(listener)
        }
        if (playerPos >= 0 && notifyNow) {
            listener(playerPos)
        }
    }

    fun showEpisodeDialog(itemClickListener: (Int) -> Unit) {
        showDialog(EpisodeSelectDialog(this, itemClickListener))
    }

    fun removeEpisodeChangeListener(listener: (Int) -> Unit) {
        episodeChangeListeners.remove(listener)
    }

    fun playEpisode(index: Int, force: Boolean = false, replay: Boolean? = null) {
        // Calling again for the current index does nothing unless force is set; setPlayerPos runs
        // before the URL is resolved, so listeners see the new index first.
        if (index != playerPos || force) {
            this.setPlayerPos(index)

            val episode = detail().getDownloadLines()?.getOrNull(0)
                ?.getEpisodes()?.getOrNull(index)

            val downloadedUrl = getDownloadedUrl(episode)?.takeIf { it.isNotBlank() }
            if (downloadedUrl != null) {
                preparePlayback(downloadedUrl, episode, null, replay)
            } else {
                // Cancels any loading subscription still running for the previous episode.
                loadingDisposable = null

                preparePlayback(episode?.getPlayUrl(), episode, null, replay)
            }
        }
    }

    /**
     * 切换到当前剧集的下一条线路，线路未变化时重新播放当前集。
     */
    fun switchToNextLine() {
        // Steps through the lines in order: with lines A, B, C and B selected it picks C; with C
        // selected or no match it picks A, or 0 when there are no lines. If the pick equals the
        // current line, the current episode is replayed instead.
        val detail = detail()
        val lines = detail().getDefaultLinesWithLines(playerPos)
        val index = lines.indexOfFirst { it.getLine() == detail.getSelectedLine() }
        val nextLine = if (index != -1 && lines.getOrNull(index + 1) != null) {
            lines[index + 1].getLine()
        } else {
            lines.getOrNull(0)?.getLine() ?: 0
        }
        if (detail.getSelectedLine() != nextLine) {
            detail.setSelectedLine(nextLine)
        } else {
            replayCurrent()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_bottom_video_controller
    }

    /**
     * Reports dialogShowing, which showDialog sets and dismissListener clears.
     */
    override fun isLookVisibility(): Boolean {
        return dialogShowing
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Each dialog branch opens a new dialog only when no dialog of the same class is already
        // showing.
        when (v.id) {
            R.id.iv_play_hor -> {
                mControlWrapper.togglePlay()
            }
            R.id.tv_anthology -> {
                if (!DialogHelper.isShowing(AnthologyDialog::class.java)) {
                    showDialog(
                        AnthologyDialog(
                            this
                        )
                    )
                }
            }
            R.id.tv_double_speed -> {
                if (!DialogHelper.isShowing(DoubleSpeedDialog::class.java)) {
                    showDialog(
                        DoubleSpeedDialog(
                            videoView
                        )
                    )
                }
            }
            R.id.tv_definition -> {
                if (!DialogHelper.isShowing(DefinitionDialog::class.java)) {
                    showDialog(
                        DefinitionDialog(
                            this
                        )
                    )
                }
            }
            R.id.iv_next -> {
                playNextEpisode()
            }
            R.id.tv_danmaku_input, R.id.tv_danmaku_input_hor -> {
                // Sending danmaku requires a login and loaded danmaku; the lambda reads the
                // position in whole seconds at send time, e.g. 125400 ms gives 125, together with
                // getDanmakuIndex.
                if (User.isLogin()) {
                    val detailActivity =
                        ActivityUtils.getActivityByContext(context, VideoDetailActivity::class.java)
                    if (detailActivity.isDanmakuReady()) {
                        DialogHelper.show(
                            DanmakuLandEditDialog(
                                context,
                                {
                                    arrayOf(
                                        (mControlWrapper.currentPosition / 1000).toInt(),
                                        getDanmakuIndex()
                                    )
                                },
                                detail().getPlayIndex()
                            )
                        )
                    } else {
                        ToastUtil.showToast(context, "弹幕加载中,请稍后重试...")
                    }
                } else {
                    context.startLoginActivity()
                }
            }
            R.id.iv_danmaku_switch_enter -> {
                if (!DialogHelper.isShowing(DanmakuEnterDialog::class.java)) {
                    showDialog(
                        DanmakuEnterDialog(
                            this
                        )
                    )
                }
            }
        }
    }

    override fun onLockStateChanged(isLocked: Boolean) {
        // Locking disables the activity's views tagged "video_locked", and unlocking enables them
        // again.
        super.onLockStateChanged(isLocked)
        (context.activity as VideoDetailActivity).setEnabledByTag("video_locked", !isLocked)
    }

    override fun onPlayStateChanged(playState: Int) {
        // A playback that reaches the playing state while it should be held is paused before the
        // base class updates its views.
        if (playState == VideoView.STATE_PLAYING&&shouldPause)
            videoView.pause()
        super.onPlayStateChanged(playState)
        val isFullScreen = videoView.isFullScreen
        if (isFullScreen)
            // In full screen the thin bottom progress bar is always hidden.
            mBottomProgress.visibility = View.GONE
        when (playState) {
            VideoView.STATE_IDLE, VideoView.STATE_PLAYBACK_COMPLETED -> {
                seekBarHor.progress = 0
                seekBarHor.secondaryProgress = 0
            }
            VideoView.STATE_PREPARED -> {
                if (shouldPause)
                    videoView.pause()
            }
            VideoView.STATE_PLAYING -> {
                // Last-watched data is recorded only when playback is allowed and the video is not
                // a favorite; a zero videoType or a missing episode uses the formatted count, e.g.
                // position 2 gives formatCount(3).
                if (!shouldPause) {
                    val detail = detail()
                    if (!detail.isFavorite()) {
                        val video = mLastLookVideo ?: LastLookVideo().also { mLastLookVideo = it }
                        val position = playerPos
                        video.setEpisodePos(position)
                        val episode = detail.getDownloadLines()?.getOrNull(0)
                            ?.getEpisodes()?.getOrNull(position)
                        val videoDetail: VideoDetail = detail.videoDetail
                        if (videoDetail.videoType != 0 && episode != null) {
                            video.setEpisodeName(episode.getTitle())
                        } else {
                            video.setEpisodeName(formatCount(position + 1))
                        }
                        video.setName(detail.getTitle())
                        video.setVideoId(detail.getPlayIndex().toString())
                    }
                }
                playHorView.isSelected = true
                // While the controls are showing, the bar that matches the screen mode is shown;
                // when they are hidden, the thin progress bar appears only outside full screen.
                if (mIsShowBottomProgress) {
                    if (mControlWrapper.isShowing) {
                        mBottomProgress.visibility = GONE
                        if (isFullScreen) {
                            bottomContainer.visibility = View.VISIBLE
                            mBottomContainer.visibility = View.GONE
                        } else {
                            mBottomContainer.visibility = View.VISIBLE
                            bottomContainer.visibility = View.GONE
                        }
                    } else {
                        bottomContainer.visibility = View.GONE
                        if (!isFullScreen) {
                            mBottomProgress.visibility = View.VISIBLE
                        }
                    }
                } else {
                    bottomContainer.visibility = View.GONE
                }
            }
            VideoView.STATE_PAUSED -> {
                playHorView.isSelected = false
            }
            VideoView.STATE_BUFFERING, VideoView.STATE_BUFFERED -> {
                // While buffering, the play button follows the wrapper's actual playing state.
                playHorView.isSelected = mControlWrapper.isPlaying
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        super.onPlayerStateChanged(playerState)
        // While locked, the bars are left untouched on screen-mode changes.
        if (mControlWrapper?.isLocked == true) {
            return
        }
        val isShowing = mControlWrapper?.isShowing == true
        when (playerState) {
            VideoView.PLAYER_FULL_SCREEN -> {
                if (isShowing) {
                    bottomContainer.visibility = View.VISIBLE
                }
                // On cutout screens the full-screen bar is padded left and right by the status bar
                // height to clear the notch.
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
                if (isShowing) {
                    mBottomContainer.visibility = View.VISIBLE
                }
                bottomContainer.setPadding(0, 0, 0, 0)
            }
        }
        setDanmakuSwitchVis(playerState == VideoView.PLAYER_FULL_SCREEN)
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        val isFullScreen = videoView.isFullScreen
        // Picks the bar for the current screen mode; it animates in only if it was not already
        // visible, and the thin progress bar fades in over 300 ms when controls hide outside full
        // screen.
        val targetView = if (isFullScreen) bottomContainer else mBottomContainer
        if (isVisible) {
            if (targetView.visibility != VISIBLE) {
                targetView.visibility = View.VISIBLE
                anim?.let { targetView.startAnimation(it) }
            }
            if (mIsShowBottomProgress) {
                mBottomProgress.visibility = GONE
            }
        } else {
            targetView.visibility = View.GONE
            anim?.let { targetView.startAnimation(it) }
            if (mIsShowBottomProgress&&!isFullScreen) {
                mBottomProgress.visibility = VISIBLE
                val animation = AlphaAnimation(0f, 1f)
                animation.duration = 300
                mBottomProgress.startAnimation(animation)
            }
        }
    }

    private var dialogShowing = false

    /**
     * Closing any dialog opened through showDialog clears the flag and restarts the controller's
     * fade-out.
     */
    private val dismissListener = DialogInterface.OnDismissListener {
        dialogShowing = false
        controlWrapper.startFadeOut()
    }

    var mTitleControllerView: TitleControllerView? = null

    override fun setProgress(duration: Int, position: Int) {
        super.setProgress(duration, position)
        // Updates are skipped while the user drags; a zero duration disables the bar, and position
        // 50000 of 200000 sets progress to a quarter of seekBarHor.max.
        if (!mIsDragging) {
            if (duration > 0) {
                seekBarHor.isEnabled = true
                val fraction = 1.0 * position / duration
                seekBarHor.progress = (fraction * seekBarHor.max).toInt()
            } else {
                seekBarHor.isEnabled = false
            }
            val percent = mControlWrapper.getBufferedPercentage()
            // A buffered share of 95 or more fills the secondary track; below that it is percent
            // times ten, e.g. 40 gives 400.
            if (percent >= 95) {
                seekBarHor.secondaryProgress = seekBarHor.max
            } else {
                seekBarHor.secondaryProgress = percent * 10
            }
            totalTimeView.text = PlayerUtils.stringForTime(duration)
            currTimeView.text = PlayerUtils.stringForTime(position)
        }
    }

    fun replayCurrent(startFromBeginning: Boolean = false) {
        // Forces the full playEpisode path for the current index, passing startFromBeginning as
        // the replay flag.
        playEpisode(playerPos, true, startFromBeginning)
    }

    private fun setDanmakuSwitchVis(land: Boolean) {
        // The switch appears only in landscape, and the input view only while the switch is
        // selected.
        if (land) {
            danmakuSwitchView.visibility = View.VISIBLE
            danmakuInputView.visibility = if (danmakuSwitchView.isSelected) View.VISIBLE else View.GONE
        } else {
            danmakuSwitchView.visibility = View.GONE
            danmakuInputView.visibility = View.GONE
        }
    }

    var danmakuSwitch: Boolean
        get() = danmakuSwitchView.isSelected
        set(value) {
            // Changes go through the click listener so the activity and visibility follow, then
            // the value is persisted; setting the current value again neither clicks nor persists.
            if (value != danmakuSwitch) {
                danmakuSwitchClickListener.onClick(danmakuSwitchView)
                MMKV.defaultMMKV().encode("danmaku_switch", value)
            }
        }

    override fun attach(controlWrapper: ControlWrapper) {
        super.attach(controlWrapper)
        // Restores the persisted switch, default true, and pushes it to the activity directly,
        // since the setter does nothing when the value already matches.
        val danmakuEnabled = MMKV.defaultMMKV().decodeBool("danmaku_switch", true)
        danmakuSwitch = danmakuEnabled
        val detailActivity =
            ActivityUtils.getActivityByContext(context, VideoDetailActivity::class.java)
        detailActivity.setDanmakuEnabled(danmakuEnabled)
    }

    fun setPlayerPos(position: Int) {
        // Re-selecting the same position within the same video only re-notifies listeners, leaving
        // the saved position and the next button as they are.
        if (playerPos == position) {
            val lastDetailIndex = lastDetailIndex
            val index = detail.invoke().getPlayIndex()
            if (lastDetailIndex != null && lastDetailIndex == index) {
                episodeChangeListeners.toTypedArray().forEach {
                    it(position)
                }
                return
            }
        }
        // Saves the playback position of the outgoing episode before playerPos changes.
        mLastLookVideo?.setPlayPosition(videoView.getCurrentPosition())
        playerPos = position
        lastDetailIndex = detail().getPlayIndex()
        // 最后一集不显示下一集按钮
        if (position >= (detail().getDownloadLines()?.getOrNull(0)?.getEpisodeCount()?.minus(1) ?: -1)) {
            nextView.visibility = View.GONE
        } else {
            nextView.visibility = View.VISIBLE
        }
        // Iterates over a copied array so a listener can remove itself during notification.
        episodeChangeListeners.toTypedArray().forEach {
            it(position)
        }
    }

    fun releaseResources() {
    }

    fun resetState() {
    }
}
