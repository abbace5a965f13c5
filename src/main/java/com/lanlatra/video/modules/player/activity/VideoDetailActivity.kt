package com.lanlatra.video.modules.player.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.global.GlobalCache
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.mvp.presenters
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.LastLookVideo
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.video.contract.VideoDetailView
import com.lanlatra.video.contract.VideoPresenter
import com.lanlatra.video.modules.player.fragment.VideoAnthologyFragment
import com.lanlatra.video.modules.player.fragment.VideoDetailCheck2WithTabFragment
import com.lanlatra.video.modules_player.R
import com.lanlatra.video.widget.HorizontalBottomController
import com.lanlatra.video.widget.TitleControllerView
import com.view.binding.ktx.lazyBindView

/**
 * 视频详情: the video (String extra "video_id") from the backend, played with
 * HorizontalBottomController as the bar, over the detail panel (the tabs, and the episode list
 * opened from them). The result names the video: extras "video_detail_coll_video_id" and
 * "video_detail_coll_video_type" (true: a video).
 */
@Route(path = "/player/detail")
@BindPresenter(VideoPresenter::class)
class VideoDetailActivity : BaseActivity(R.layout.activity_video_detail), VideoDetailView {

    private val presenter: VideoPresenter by presenters()
    private val statusLayout by lazyBindView<StatusLayout>(R.id.sl_detail)
    private val danmakuView by lazyBindView<TextView>(R.id.tv_danmaku)
    private val titleController by lazyBindView<TitleControllerView>(R.id.title_controller)
    private val videoView by lazy { VideoView<Nothing>(this) }
    private val controller by lazy { HorizontalBottomController(videoView) { videoDetail!! } }

    var videoDetail: IVideoDetail? = null
        private set

    /** Whether this screen is in sight (started and not stopped). */
    var isShowing = false
        private set

    private var danmakuEnabled = false
    private val disabledTags = mutableSetOf<String>()
    private val screenCastView = ScreenCastView()
    private val pauseController = PauseController()
    private var resumePlaying = false

    /** A new line of the detail plays the episode on it. */
    private val onLinesLoaded: () -> Unit = { controller.replayCurrent() }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<FrameLayout>(R.id.fl_video_container)
            .addView(videoView, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        videoView.setVideoController(StandardVideoController(this).apply { addControlComponent(controller) })
        controller.mTitleControllerView = titleController
        titleController.controller = controller
        statusLayout.setRetryOnClickListener { load() }
        load()
    }

    private fun load() {
        statusLayout.showLoading()
        presenter.loadVideoDetail(intent.getStringExtra("video_id").orEmpty(), null)
    }

    override fun onVideoDetailLoaded(success: Boolean, detail: VideoDetail?) {
        if (!success || detail == null) {
            statusLayout.showError()
            return
        }
        videoDetail?.destroy()
        videoDetail = detail
        detail.addLoadListener(onLinesLoaded)
        titleController.setTitle(detail.title)
        setResult(RESULT_OK, Intent().putExtra("video_detail_coll_video_id", detail.playIndex)
            .putExtra("video_detail_coll_video_type", true))
        statusLayout.showContent()
        showPanel()
        selectEpisode(0, true)
    }

    /** The detail panel: a NavHost of the tabs, from which the episode list opens. */
    private fun showPanel() {
        val host = NavHostFragment()
        supportFragmentManager.beginTransaction().replace(R.id.fl_detail_panel, host)
            .setPrimaryNavigationFragment(host).commitNow()
        val navigators = host.navController.navigatorProvider
        val fragments = navigators.getNavigator(FragmentNavigator::class.java)
        host.navController.graph = NavGraph(navigators.getNavigator(NavGraphNavigator::class.java)).apply {
            addDestination(FragmentNavigator.Destination(fragments).apply {
                id = R.id.video_detail_tabs
                className = VideoDetailCheck2WithTabFragment::class.java.name
            })
            addDestination(FragmentNavigator.Destination(fragments).apply {
                id = R.id.video_anthology
                className = VideoAnthologyFragment::class.java.name
            })
            startDestination = R.id.video_detail_tabs
        }
    }

    /** Plays the episode at position of the line played; the one playing only when force. */
    fun selectEpisode(position: Int, force: Boolean) {
        controller.playEpisode(position, force)
    }

    fun playEpisode(episode: VideoEpisode) {
        val position = videoDetail?.downloadLines?.firstOrNull()?.episodes?.indexOf(episode) ?: -1
        if (position >= 0) selectEpisode(position, false)
    }

    /** The listener hears the position of each episode played (at once, when one plays). */
    fun addPositionListener(listener: (Int) -> Unit) = controller.addEpisodeChangeListener(listener)

    fun removePositionListener(listener: (Int) -> Unit) = controller.removeEpisodeChangeListener(listener)

    fun setDanmakuEnabled(enabled: Boolean) {
        danmakuEnabled = enabled
        danmakuView.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /** Danmaku can be sent when they are on and the video is known. */
    fun isDanmakuReady(): Boolean = danmakuEnabled && videoDetail != null

    /** Sends a danmaku at [seconds, danmaku episode index] of the video; shown once sent. */
    fun sendDanmaku(videoId: Int, at: Array<Int>, content: String, onResult: (Boolean) -> Unit) {
        presenter.sendDanmaku(videoId, at[1], at[0], content) { sent ->
            if (sent) danmakuView.text = content
            onResult(sent)
        }
    }

    /** A control disabled under a tag (e.g. "video_locked") keeps Back from leaving until enabled again. */
    fun setEnabledByTag(tag: String, enabled: Boolean) {
        if (enabled) disabledTags.remove(tag) else disabledTags.add(tag)
    }

    fun getScreenCastView(): ScreenCastView? = screenCastView

    fun getPauseController(): PauseController = pauseController

    override fun onBackPressed() {
        if (disabledTags.isNotEmpty() || videoView.onBackPressed()) return
        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        isShowing = true
    }

    override fun onStop() {
        isShowing = false
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        // The watch record goes to the cache; its position only for the episode now playing.
        controller.mLastLookVideo?.let {
            if (controller.getPlayerPos() == it.getEpisodePos()) it.setPlayPosition(videoView.currentPosition)
            it.setUpdateTime(System.currentTimeMillis())
            GlobalCache.instance().put(LastLookVideo::class.java, it)
        }
        resumePlaying = videoView.isPlaying
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        if (resumePlaying) videoView.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.release()
    }

    /** 投屏: while the video plays on another screen, it stays paused here. */
    class ScreenCastView {
        var caseScreening: Boolean? = null

        fun getMCaseScreening(): Boolean? = caseScreening
    }

    /** Holds the video paused while any holder keeps it so. */
    class PauseController {
        private val holders = mutableSetOf<Any>()

        fun pause(holder: Any) = holders.add(holder)

        fun resume(holder: Any) = holders.remove(holder)

        fun isPaused(): Boolean = holders.isNotEmpty()
    }
}
