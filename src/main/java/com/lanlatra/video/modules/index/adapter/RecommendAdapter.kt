/*
 * Positions are laid out as the head rows, then the cards, then the load-more footer. heads() is
 * rebuilt on every call, so a change to adView, banner or columns shifts every later position.
 * View types match head rows by identity against the current fields. Every row other than a card
 * spans the whole staggered grid. The banner and column rows bind a nested Cards adapter, which
 * reuses bindCard, so their cards look and behave like feed cards.
 */
package com.lanlatra.video.modules.index.adapter

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.advlib.widget.AdContainer
import com.lanlatra.basic.adapter.BaseLoadMoreAdapter
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.CommonListAdapter
import com.lanlatra.basic.util.DisplayUtils
import com.lanlatra.basic.util.placeholderDrawable
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.video.modules.index.bean2.HomeRecommendSimpleVideo
import com.lanlatra.video.modules.index.bean2.IndexHomeRecommendData
import com.lanlatra.video.modules_index.R

/**
 * The 推荐 feed: full-width rows for the banner ad (once one loaded), the banner and each column,
 * then the feed's cards in the grid, then the load-more footer. A card opens the video's detail
 * for result 100, which the fragment hears; a feed card's collect button calls the collect
 * listener.
 */
class RecommendAdapter(private val fragment: Fragment) : BaseLoadMoreAdapter<HomeRecommendSimpleVideo>() {
    /**
     * A single ad view, moved into whichever ad holder is bound.
     */
    private var adView: View? = null
    private var banner: List<SimpleVideo> = emptyList()
    private var columns: List<IndexHomeRecommendData.Column> = emptyList()
    /**
     * Only one listener is kept; setting it again replaces the previous one.
     */
    private var collectListener: ((HomeRecommendSimpleVideo) -> Unit)? = null

    /** The head rows: the ad view, the banner, the columns. */
    private fun heads(): List<Any> = listOfNotNull(adView, banner.takeIf { it.isNotEmpty() }) + columns

    /**
     * A full refresh is needed because the ad row shifts every position after it: with an ad, the
     * banner moves from position 0 to 1.
     */
    fun setBannerAdView(view: View?) {
        adView = view
        notifyDataSetChanged()
    }

    /**
     * Does not notify on its own; the row shows on the next refresh of the list.
     */
    fun setBanner(list: List<SimpleVideo>?) {
        banner = list.orEmpty()
    }

    /**
     * Each column becomes its own head row, in list order; like setBanner, this does not notify.
     */
    fun setColumns(list: List<IndexHomeRecommendData.Column>?) {
        columns = list.orEmpty()
    }

    /** The banner, else the columns; null when neither shows. */
    fun bannerData(): Any? = banner.ifEmpty { columns }.takeIf { it.isNotEmpty() }

    fun setOnCollectClickListener(listener: (HomeRecommendSimpleVideo) -> Unit) {
        collectListener = listener
    }

    /**
     * Returns the base adapter's data, the cards without the head rows.
     */
    fun items(): List<HomeRecommendSimpleVideo> = getData()

    /**
     * Head rows are not affected; the cards are appended after them.
     */
    fun addAll(list: List<HomeRecommendSimpleVideo>) = addItems(list)

    /** Drops the banner, the columns and the cards; the next page is the first again. */
    fun clear() {
        // adView is kept, so the ad row survives a clear.
        banner = emptyList()
        columns = emptyList()
        // The pager is reset before the items are emptied, so the next page requested is the first
        // again.
        loadMore.reset()
        setItems(emptyList())
    }

    /** How the page asked for ended. */
    fun loadMore() = PageEnd()

    /**
     * Holds no state and only forwards to the adapter's loadMore; a new one is made on each call.
     */
    inner class PageEnd {
        fun loadComplete() = loadMore.complete()

        fun loadEnd() = loadMore.end()

        fun loadFail() = loadMore.fail()
    }

    /**
     * With an ad, a banner and 2 columns there are 4 head rows, added to the cards and the footer.
     */
    override fun computeItemCount(): Int = heads().size + super.computeItemCount()

    override fun getItemViewType(position: Int): Int {
        val heads = heads()
        return when {
            // With 3 head rows and 10 cards, positions 3 to 12 are cards and 13 is the footer.
            position >= heads.size -> if (position - heads.size < getDataCount()) R.layout.item_home_video else footerViewType()
            // Identity, not equality: banner matches because heads() holds that same list object.
            heads[position] === adView -> R.layout.item_home_ad
            heads[position] === banner -> R.layout.item_home_banner
            else -> R.layout.item_home_column
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        super.onCreateViewHolder(parent, viewType).also {
            // Cards keep their column; every other row takes a full-span LayoutParams so that it
            // fills the width.
            if (viewType != R.layout.item_home_video) {
                it.itemView.layoutParams = StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { isFullSpan = true }
            }
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val heads = heads()
        when (holder.itemViewType) {
            // The position is shifted back by the head count: with 3 heads, position 3 is card 0.
            R.layout.item_home_video -> bindCard(holder, getItem(position - heads.size))
            R.layout.item_home_ad -> (holder.itemView as AdContainer).apply {
                val ad = adView!!
                // Anything the container held from an earlier bind is removed first.
                removeAllViews()
                (ad.parent as? ViewGroup)?.removeView(ad)
                // The ad view is detached from any previous parent before being handed over, since
                // a View can have only one parent.
                setAdView(ad)
            }
            // A new Cards adapter is made on each bind, copying the current banner list.
            R.layout.item_home_banner -> holder.getView<RecyclerView>(R.id.rv_banner).adapter = Cards(banner)
            R.layout.item_home_column -> {
                // Only columns reach this type, so the cast holds; a column with a null list shows
                // no cards.
                val column = heads[position] as IndexHomeRecommendData.Column
                holder.setText(R.id.tv_column_name, column.name)
                holder.getView<RecyclerView>(R.id.rv_column_videos).adapter = Cards(column.list.orEmpty())
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Serves grid cards and row cards alike. Only HomeRecommendSimpleVideo items get the collect
     * button, so banner and column videos hide it.
     */
    private fun bindCard(holder: BaseViewHolder, video: SimpleVideo) {
        holder.setText(R.id.tv_video_name, video.vodName)
        holder.loadImage(R.id.iv_cover, video.vodPicThumb) { centerCrop().placeholder(holder.itemView.context.placeholderDrawable()) }
        holder.setOnItemClickListener { openDetail(video) }
        val card = video as? HomeRecommendSimpleVideo
        // Set on every bind, because holders are recycled between both kinds of video.
        holder.setVisibility(R.id.tv_collect, if (card != null) View.VISIBLE else View.GONE)
        if (card != null) {
            // collectStatus 1 selects the button and shows index_collected; any other value shows
            // index_collect.
            val collected = card.collectStatus == 1
            holder.setSelected(R.id.tv_collect, collected)
            holder.setText(R.id.tv_collect, fragment.getString(if (collected) R.string.index_collected else R.string.index_collect))
            holder.setOnClickListener(R.id.tv_collect) { collectListener?.invoke(card) }
        }
    }

    private fun openDetail(video: SimpleVideo) {
        // The id goes as a String extra, and the result comes back to the fragment with request
        // code 100.
        ARouter.getInstance().build("/player/detail")
            .withString("video_id", video.id.toString())
            .navigation(fragment, 100)
    }

    /** The cards of a banner or a column, in a row. */
    private inner class Cards(list: List<SimpleVideo>) : CommonListAdapter<SimpleVideo>() {
        init {
            // The list is fixed at creation; a rebind makes a new adapter instead of updating this
            // one.
            setItems(list)
        }

        override fun getItemLayoutId(position: Int): Int = R.layout.item_home_video

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            super.onCreateViewHolder(parent, viewType).also {
                // Each card in a row is 120dp wide, whatever its width in the layout.
                it.itemView.layoutParams.width = DisplayUtils.dp2px(parent.context, 120f)
            }

        /**
         * Uses the same binding as the grid, including the detail click.
         */
        override fun convert(holder: BaseViewHolder, position: Int, item: SimpleVideo) = bindCard(holder, item)
    }
}
