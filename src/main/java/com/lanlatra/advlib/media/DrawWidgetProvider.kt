package com.lanlatra.advlib.media

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPWidget

/**
 * Makes the content SDK's draw (short-video feed) widgets; the caller waits for the SDK's init.
 */
class DrawWidgetProvider private constructor() {

    fun createDrawWidget(params: DPWidgetDrawParams): IDPWidget = DPSdk.factory().createDraw(params)

    companion object {
        private val instance = DrawWidgetProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}
