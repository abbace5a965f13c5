package com.lanlatra.video.modules.community

import com.lanlatra.basic.activity.BaseActivity

/**
 * The topic publish screen (outside this slice); its picture limit is shared with the picker.
 */
abstract class PublishActivity : BaseActivity() {
    companion object {
        private const val MAX_PICTURE_COUNT = 9

        @JvmStatic
        fun getMaxPictureCount(): Int = MAX_PICTURE_COUNT
    }
}
