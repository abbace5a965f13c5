/*
 * Shows the episode grid of the current video as a navigation destination. The name, cover and
 * download flag come from arguments, and the detail object comes from the hosting
 * VideoDetailActivity. The adapter reads these fields through lambdas, so it sees the values set
 * in onViewCreated. Episodes come from the first download line and reload each time the detail
 * reports a load. The activity's position listener highlights the playing episode and scrolls to
 * it. In download mode the fragment also shows remaining storage and a link to the download
 * manager.
 */
package com.lanlatra.video.modules.player.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.basic.util.ListUtil
import com.lanlatra.basic.util.ScreenUtil
import com.lanlatra.basic.util.StorageUtil
import com.lanlatra.basic.util.simpleLazy
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.video.player.detail.adapter.AnthologyAdapter
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules.player.ext.bindTaskSetChanged
import com.lanlatra.video.modules.player.ext.runOnLifecycle
import com.lanlatra.video.modules.player.ext.videoType
import com.lanlatra.video.modules_player.R
import common.text.format.displayTitle
import ui.binding.view.ext.bindView

class VideoAnthologyFragment : Fragment(R.layout.fragment_video_anthology), View.OnClickListener {

    private var videoName: String? = null
    private var videoCover: String? = null
    private var isDownload: Boolean = false
    private var videoDetail: IVideoDetail? = null

    private val containerLayout by bindView<ViewGroup>(R.id.cl_anthologoy)

    private val episodeGridView by bindView<RecyclerView>(R.id.rv_set_grid)

    private val titleView by bindView<TextView>(R.id.tv_title)

    private val sortView by bindView<TextView>(R.id.tv_sort)

    /**
     * The lambdas are evaluated on each call, so values assigned later in onViewCreated are seen;
     * the close action pops the back stack.
     */
    private val anthologyAdapter: AnthologyAdapter = AnthologyAdapter(
        { videoName },
        { videoCover },
        { isDownload },
        { videoDetail },
        View.OnClickListener { navController.popBackStack() }
    )

    /**
     * Resolved on first use from the layout's container, so it needs the view to exist already.
     */
    private val navController: NavController by simpleLazy {
        Navigation.findNavController(containerLayout)
    }

    /**
     * 查看缓存
     * */
    private val lookCacheView by bindView<View>(R.id.bg_look_cache)

    /**
     * 剩余容量
     * */
    private val cacheRemainingView by bindView<SimpleTextView>(R.id.tv_cache_remaining)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        videoName = requireArguments().getString("video_name")
        isDownload = requireArguments().getBoolean("is_download", false)
        videoCover = requireArguments().getString("video_cover")
        videoDetail = ActivityUtils.getActivityByContext(requireContext(), VideoDetailActivity::class.java).videoDetail

        titleView.text = videoDetail?.videoDetail?.displayTitle()

        // Movies never show the grid head; other types show it only when there is content and
        // isFinished is exactly false, so a null detail hides it.
        if (videoDetail?.videoDetail?.typeName?.trim() == "电影") {
            anthologyAdapter.setGridHeadVisible(false)
        } else {
            val showGridHead =
                !videoDetail?.videoDetail?.vodContent.isNullOrEmpty() && (videoDetail?.videoDetail?.isFinished == false)
            anthologyAdapter.setGridHeadVisible(showGridHead)
        }

        val gridLayoutManager = (episodeGridView.layoutManager as GridLayoutManager)
        val videoType = videoDetail?.videoDetail?.videoType
        // A movie (1) or other type (0) gets 6 columns, a variety show (2) gets 3, and a missing
        // detail (null) also falls to 3.
        if (videoType == 0 || videoType == 1) {
            gridLayoutManager.spanCount = 6
        } else {
            gridLayoutManager.spanCount = 3
        }
        // The head row spans the full width, for example 6 cells in a movie grid; each episode
        // takes one cell.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (anthologyAdapter.getItemViewType(position) == R.layout.item_video_detail_anthology_grid_head) {
                    gridLayoutManager.spanCount
                } else {
                    1
                }
            }
        }
        anthologyAdapter.setVideoType(videoType ?: 0)
        episodeGridView.adapter = anthologyAdapter
        initDownloadUi()

        view.findViewById<View>(R.id.iv_antholog_close).setOnClickListener(this)

        // Lines load once now and again on every later load, and runOnLifecycle drops that
        // listener when the fragment is destroyed.
        videoDetail?.let { videoDetail ->
            videoDetail.updateLines()
            videoDetail.runOnLifecycle(this) {
                videoDetail.updateLines()
            }
        }
        ActivityUtils.getActivityByContext(requireContext(), VideoDetailActivity::class.java)
            .addPositionListener(positionListener)
        updateSortText()
        sortView.setOnClickListener {
            // The flag flips, the label changes, the whole list is redrawn and the grid jumps to
            // the top of the new order.
            anthologyAdapter.isReversed = !anthologyAdapter.isReversed
            updateSortText()
            anthologyAdapter.notifyDataSetChanged()
            episodeGridView.scrollToPosition(0)
        }
    }

    /**
     * Only the first download line is used; with no lines nothing is updated. In download mode the
     * sort button's visibility is left alone, and otherwise it is shown only for more than one
     * episode.
     */
    private fun IVideoDetail.updateLines() {
        ListUtil.getOrNull(downloadLines, 0)
            ?.let {
                anthologyAdapter.setEpisodes(it.episodes)
                if (!isDownload) {
                    if (it.episodes != null && it.episodes.size > 1) {
                        sortView.visibility = View.VISIBLE
                    } else {
                        sortView.visibility = View.GONE
                    }
                }
            }
    }

    /**
     * Storage can change while the fragment is off screen, so the figure is refreshed on every
     * resume.
     */
    override fun onResume() {
        super.onResume()
        showRemainingStorage()
    }

    private fun showRemainingStorage() {
        if (isDownload) {
            cacheRemainingView.text =
                requireActivity().getString(R.string.remaining_storage, StorageUtil.getRemainingStorage())
        }
    }

    private fun initDownloadUi() {
        // Registered with this fragment's lifecycle, so the listener is removed in onDestroy, not
        // when the view is destroyed.
        episodeGridView.bindTaskSetChanged(this)
        if (isDownload) {
            showRemainingStorage()
            lookCacheView.visibility = View.VISIBLE
            cacheRemainingView.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tv_look_cache).visibility = View.VISIBLE
            lookCacheView.setOnClickListener {
                ARouter.getInstance().build("/common/download_manager").navigation(context)
            }
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_antholog_close -> {
                navController.popBackStack()
            }
        }
    }

    /**
     * Removes the position listener it added to the activity and releases the adapter.
     */
    override fun onDestroy() {
        super.onDestroy()
        ActivityUtils.getActivityByContext(requireContext(), VideoDetailActivity::class.java)
            .removePositionListener(positionListener)
        anthologyAdapter.release()
    }

    /**
     * Receives episode positions from the activity, marks the episode as selected and scrolls to
     * it.
     */
    private val positionListener = { position: Int ->
        anthologyAdapter.setSelectedIndex(position)
        scrollToSelectedEpisode(position)
    }

    /**
     * The adapter turns the episode position into a list position, for example to account for the
     * head row or reversed order, and the item is placed one third of the screen width from the
     * start.
     */
    private fun scrollToSelectedEpisode(position: Int) {
        (episodeGridView.layoutManager as GridLayoutManager)
            .scrollToPositionWithOffset(
                anthologyAdapter.getAdapterPositionFor(position),
                ScreenUtil.getScreenWidth(context) / 3
            )
    }

    /**
     * The label names the order a click switches to: 正序 while reversed, 倒序 otherwise.
     */
    private fun updateSortText() {
        sortView.text = if (anthologyAdapter.isReversed) {
            "正序"
        } else {
            "倒序"
        }
    }

}
