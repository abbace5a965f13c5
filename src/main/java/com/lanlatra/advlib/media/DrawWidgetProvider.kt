package com.lanlatra.advlib.media

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPWidget

/**
 * Makes the content SDK's draw (short-video feed) widgets; none until the SDK is initialised.
 */
class DrawWidgetProvider private constructor() {

    fun createDrawWidget(params: DPWidgetDrawParams): IDPWidget? =
        if (MediaServiceImpl.getInstance().isDPInited()) DPSdk.factory().createDraw(params) else null

    companion object {
        private val instance = DrawWidgetProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}
