/*
 * Shows the home "recommend" tab: a header block of banner and columns, followed by a paged video
 * feed in a two-column staggered grid. initData wires up the adapter and the listeners, then calls
 * loadData. The presenter answers through the IndexRecommendView callbacks, which fill the adapter
 * and switch the StatusLayout between loading, empty, content and error. Paging is kept in page
 * and lastCreatedAt, and resetAndLoad clears both on pull-to-refresh or a User event. A banner ad
 * is loaded at most once, guarded by two flags.
 */
package com.lanlatra.video.modules.index.child

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.ui.BaseFragment
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.mvp.lazyPresenter
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.bean2.VideoLike
import com.lanlatra.push.PushTagHelper
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.modules.index.MainActivity
import com.lanlatra.video.modules.index.mvp.IndexRecommendView
import com.lanlatra.video.modules.index.mvp.RecommendBinder
import com.lanlatra.video.modules.index.mvp.RecommendPresenter
import com.lanlatra.video.modules.index.bean2.HomeRecommendSimpleVideo
import com.lanlatra.video.modules.index.bean2.IndexHomeRecommendData
import com.lanlatra.video.modules.index.adapter.RecommendAdapter
import com.lanlatra.video.modules.index.widget.FixStaggeredGridLayoutManager
import com.lanlatra.video.modules_index.R
import com.lanlatra.widget_lib.doOnRefresh
import com.lanlatra.basic.global.GlobalEvents
import com.lanlatra.advlib.AdManager
import com.lanlatra.advlib.listener.ExpressAdListener
import com.tencent.mmkv.MMKV
import ui.binding.view.ext.bindView

@BindPresenter(RecommendBinder::class)
class RecommendChildFragment : BaseFragment(R.layout.fragment_home_recommend_child),
    IndexRecommendView, MainActivity.PageSwitchListener {

    private val statusLayout by bindView<StatusLayout>(R.id.sl)

    private val rvColumnList by bindView<RecyclerView>(R.id.rv_column_list)

    private val swipeRefresh by bindView<SwipeRefreshLayout>(R.id.srl)

    private val adapter = RecommendAdapter(this)

    private val presenter by lazyPresenter<RecommendPresenter>()

    /**
     * Next page number to request. It starts at 1, goes up after each page that is not the last,
     * and goes back to 1 in resetAndLoad.
     */
    private var page = 1

    /**
     * Cursor sent with each page request: the createdAt of the last video received. It is an empty
     * string before the first page.
     */
    private var lastCreatedAt = ""

    /**
     * isLoadingBanner stops overlapping ad requests, and isBannerShown stops any further request
     * once an ad has loaded. An error clears only the first flag, so a later onResume can try
     * again.
     */
    private var isLoadingBanner = false
    private var isBannerShown = false

    /**
     * Receives (id, isVideo) from the detail screen result; see onActivityResult.
     */
    private var resultListener: ((Int, Boolean) -> Unit)? = null

    fun setResultListener(listener: ((Int, Boolean) -> Unit)?) {
        resultListener = listener
    }

    private fun loadBannerAd() {
        // Returns early when a request is already in flight, an ad is already shown, or ads are
        // switched off in the config.
        if (isLoadingBanner || isBannerShown || !ConfigBean.getInstance().isAdOpen()) return
        isLoadingBanner = true
        AdManager.from(ConfigBean.getInstance().adConfig()).expressAd().load(
            "homeBannerAd",
            1,
            activity,
            object : ExpressAdListener {
                override fun onError(message: String?, code: Int) {
                    isLoadingBanner = false
                }

                override fun onAdLoaded(
                    view: View?,
                    ad: TTNativeExpressAd?,
                    width: Float?,
                    height: Float?
                ) {
                    isLoadingBanner = false
                    isBannerShown = true
                    adapter.setBannerAdView(view)
                }

                override fun onClose() {
                    // Closing the ad removes the view from the adapter but leaves isBannerShown
                    // true, so no new banner is loaded afterwards.
                    adapter.setBannerAdView(null)
                }
            },
        )
    }

    private fun scrollToTop() {
        // Guarded because the bound views can only be touched after the view is created;
        // stopScroll halts any fling first so the smooth scroll starts cleanly.
        if (isViewCreated()) {
            rvColumnList.stopScroll()
            rvColumnList.smoothScrollToPosition(0)
        }
    }

    override fun onTabReselected() {
        scrollToTop()
    }

    override fun onTabSelectedChanged(selected: Boolean, index: Int) {
        if (selected) {
            PushTagHelper.addTag("vod_$index")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other result codes are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            data?.let {
                // -1 is the fallback when the extra is missing, so the listener only fires when
                // the result carries a real id.
                val id = it.getIntExtra("video_detail_coll_video_id", -1)
                val isVideo = it.getBooleanExtra("video_detail_coll_video_type", false)
                if (id != -1) {
                    resultListener?.invoke(id, isVideo);
                }
            }
        }
    }

    override fun initView() {
        rvColumnList.layoutManager = FixStaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
    }

    override fun initData() {
        (rvColumnList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // Turns off change animations, so the notifyDataSetChanged calls below redraw items in
        // place.
        rvColumnList.itemAnimator?.changeDuration = 0
        rvColumnList.adapter = adapter


        statusLayout.setRetryOnClickListener { loadData() }
        // Pull-to-refresh reloads from page 1 and also tells the parent, which the cast expects to
        // be a HomeFragment.
        swipeRefresh.doOnRefresh {
            resetAndLoad()
            (parentFragment as HomeFragment).onChildRefresh()
        }
        adapter.setOnLoadMoreListener { presenter.loadRecommendVideos(lastCreatedAt, page, 20) }
        adapter.setOnCollectClickListener {
            // Type 1 items are collected as videos and, unless the stored "video_coll_and_follow"
            // switch is off (it defaults to true), the same id is also followed. Other types are
            // collected by targetId.
            if (it.type == 1) {
                presenter.collectVideo(it.id, 0, 0, 0, true)
                if (MMKV.defaultMMKV().decodeBool("video_coll_and_follow", true)) {
                    presenter.follow(it.id, 1)
                }
            } else {
                presenter.collectItem(it.targetId)
            }
        }
        // A User event, for example after login, clears the list and reloads.
        GlobalEvents.observe(this, User::class.java, { resetAndLoad() }, false, false)
        loadData()
        loadBannerAd()
    }

    override fun onCollectResult(success: Boolean, bean: VideoLike?) {
        if (success && bean != null) {
            // 更新列表中对应视频的状态
            adapter.items().find { it.id == bean.videoId }?.collectStatus = bean.status;
            adapter.notifyDataSetChanged()
        }
    }

    override fun setOwner(fragment: BaseFragment) {
        super.setOwner(fragment)
        ownerView?.also {
            // Shows the loading state only when an owner view exists.
            statusLayout.showLoading()
        }
    }

    protected open fun loadData() {
        presenter.loadHomeRecommend()
    }

    /**
     * Resets the paging state before clearing and reloading, so the first page request after it
     * goes out with page 1 and an empty cursor.
     */
    fun resetAndLoad() {
        page = 1
        lastCreatedAt = ""
        adapter.clear()
        loadData()
    }

    override fun onHomeRecommendData(data: IndexHomeRecommendData) {
        swipeRefresh.isRefreshing = false
        // An empty header still goes on to load the video feed. If videos arrive,
        // onRecommendVideos replaces the empty state with content.
        if (data.banner.isNullOrEmpty() && data.column.isNullOrEmpty()) {
            statusLayout.showEmpty()
            presenter.loadRecommendVideos(lastCreatedAt, page, 20)
            return
        }
        adapter.setBanner(data.banner)
        adapter.setColumns(data.column)
        adapter.notifyDataSetChanged()
        statusLayout.showContent()
        // Feed loading always waits for the header response, so header items come before the
        // videos in the adapter.
        presenter.loadRecommendVideos(lastCreatedAt, page, 20)
    }

    override fun onRecommendVideos(data: BasePageBean<HomeRecommendSimpleVideo>) {
        adapter.addAll(data.list)
        if (data.list.isNotEmpty()) statusLayout.showContent()
        // For example, if page 1 returns 20 items and is not the last, page becomes 2 and the
        // cursor becomes the 20th item's createdAt. On the last page, load-more is marked as
        // ended.
        if (data.isLastPage) {
            // 最后一页
            adapter.loadMore().loadEnd()
        } else {
            page++
            lastCreatedAt = data.list.last().createdAt
            adapter.loadMore().loadComplete()
        }
    }

    override fun onRequestError(e: Throwable?, extra: Any?) {
        // The full-screen error is shown only when there is no banner and no items. Otherwise the
        // content already shown stays.
        if (adapter.bannerData() == null && adapter.isEmpty()) {
            statusLayout.showError()
        }
        swipeRefresh.isRefreshing = false
    }

    override fun onRecommendVideosFail() {
        // With an empty list there is no load-more footer to mark as failed, so nothing is shown.
        if (!adapter.isEmpty()) {
            adapter.loadMore().loadFail()
        }
        swipeRefresh.isRefreshing = false
    }

    override fun onResume() {
        super.onResume()
        // Each time the tab becomes visible it retries the banner; the flags in loadBannerAd make
        // this a no-op once an ad is shown or a request is already pending.
        if (isFragmentVisible()) {
            loadBannerAd()
        }
    }
}
