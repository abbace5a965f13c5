/*
 * Shows the pictures picked for a post and, while fewer than the maximum are picked, adds one
 * extra last cell whose tap hands this adapter to the constructor lambda so more can be added.
 */
package com.lanlatra.video.modules.community.adapter

import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.ListAdapter
import com.lanlatra.video.modules.community.PublishActivity
import com.lanlatra.video.modules.community.bean.Picture
import com.lanlatra.video.modules_community.R

class PublishPictureAdapter(private val onPlusPictureClickListener: (PublishPictureAdapter)->Unit) : ListAdapter<Picture>() {


    override fun getItemViewType(position: Int): Int {
        // The plus layout is used only at the last position and only while under the limit; with a
        // limit of 9 and 3 pictures, getCount is 4 and position 3 is the plus cell.
        return if (getDataCount() < PublishActivity.getMaxPictureCount() && position == getCount() - 1) {
            R.layout.item_publish_selected_picture_plus
        } else R.layout.item_publish_selected_picture
    }

    // 未达到图片上限时，末尾多出一个添加按钮
    override fun getCount(): Int {
        return if (getDataCount() < PublishActivity.getMaxPictureCount()) {
            getDataCount() + 1
        } else getDataCount()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder.itemViewType == R.layout.item_publish_selected_picture_plus) {
            holder.setOnClick(R.id.view_plus) {
                onPlusPictureClickListener.invoke(this)
            }
        } else {
            val picture = getItem(position)
            holder.setImageUrl(R.id.iv_img, picture.path)
            holder.setOnClick(R.id.iv_delete) {
                // Removing a picture can change getCount and bring the plus cell back, so the
                // whole list is refreshed.
                remove(picture)
                notifyDataSetChanged()
            }
        }
    }


}
