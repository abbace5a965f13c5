/*
 * Lists recommended up masters with a selection checkbox and keeps the selection in each
 * SimpleUpman's isSelected flag. A row tap flips one flag, and selectAll or deselectAll set every
 * flag. After each of these, the constructor lambda receives this adapter so it can read
 * countSelected or getSelectedIds. An avatar tap opens that up master's detail route.
 */
package com.lanlatra.video.modules.community.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CheckBox
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.CommonListAdapter
import com.lanlatra.basic.glide.GlideRequest
import com.lanlatra.video.modules.community.bean.SimpleUpman
import com.lanlatra.video.modules_community.R

/**
 * 推荐UP主
 */
class UpmanSelectAdapter(private val selectedChangedListener: (UpmanSelectAdapter)->Unit) :
        CommonListAdapter<SimpleUpman>() {

    private val checkClickListener = View.OnClickListener {
        handleCheckClick(it)
    }

    private val avatarClickListener = View.OnClickListener {
        handleAvatarClick(it)
    }


    /**
     * 点击头像进UP主详情
     */
    private fun handleAvatarClick(view: View) {
        val upman = view.tag as SimpleUpman
        // id is a String, and an id that is not a number is sent as 0.
        ARouter.getInstance().build("/community/upmam_detail")
                .withInt("umman_id", upman.id.toIntOrNull() ?: 0).navigation(context)

    }


    private fun handleCheckClick(view: View) {
        // The item tag holds the checkbox and the checkbox tag holds the bean, both set in
        // convert, so this lookup goes through two tags.
        val checkBox = view.tag as CheckBox
        val upman = checkBox.tag as SimpleUpman
        upman.isSelected = !upman.isSelected
        // The checkbox does not take clicks itself, so the row toggles it here to match the flag
        // without a refresh.
        checkBox.toggle()
        selectedChangedListener.invoke(this)
    }


    override fun convert(holder: BaseViewHolder, position: Int, item: SimpleUpman) {
        val checkbox = holder.findView(R.id.cb) as CheckBox
        holder.setText(R.id.tv_nickname, item.nickname)
        holder.setText(R.id.tv_level, "等级 "+item.level)
        holder.setText(R.id.tv_fans, "粉丝 "+item.fans)
        holder.loadImage(R.id.iv_author, item.avatar, UpmanHeadImageLoader.INSTANCE)
        holder.setTag(R.id.iv_author, item)
        holder.setOnClickListener(R.id.iv_author, avatarClickListener)
        checkbox.setChecked(item.isSelected)
        // With the box not clickable, taps on it go to the row listener and flip the flag there.
        checkbox.setClickable(false)
        checkbox.tag = item
        holder.setItemTag(checkbox)
        holder.setOnItemClickListener(checkClickListener)
    }

    override fun getItemLayoutId(position: Int): Int = R.layout.item_recommend_up_master

    /**
     * 全选
     */
    fun selectAll() {
        getData().forEach {
            it.isSelected = true
        }
        notifyDataSetChanged()
        selectedChangedListener.invoke(this)
    }

    /**
     * Counts flags over all data, giving 0 for an empty list.
     */
    fun countSelected(): Int = getData().count {
        it.isSelected
    }

    /**
     * Ids come back in list order; with the first and third of three selected, those two ids in
     * that order.
     */
    fun getSelectedIds(): List<String> = getData().filter {
        it.isSelected
    }.map {
        it.id
    }

    fun deselectAll() {
        getData().forEach {
            it.isSelected = false
        }
        notifyDataSetChanged()
        selectedChangedListener.invoke(this)
    }

    /**
     * Same avatar options as the comment list: center-crop with the default head placeholder,
     * through one shared INSTANCE.
     */
    private class UpmanHeadImageLoader private constructor(): (GlideRequest<Drawable>)->GlideRequest<*>{
        companion object {
            val INSTANCE = UpmanHeadImageLoader()
        }
        override fun invoke(loadImage: GlideRequest<Drawable>): GlideRequest<*>  = loadImage
                .centerCrop()
                .placeholder(R.drawable.ic_default_head_img)



    }


}
